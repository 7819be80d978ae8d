/*
 * Full-height bottom sheet for picking an image from the gallery and, when remote config enables
 * it, animated Tenor media. onViewCreated reads portal and process from the arguments, then
 * setupTabs builds a GalleryEditorFragment that shares this process and the dismiss action. With
 * Tenor enabled, a trending fragment is added as a second page, and both pages go into a
 * ViewPager2 with custom tabs. The sheet is sized to the screen height minus dpToPx(30f). Closing,
 * hiding or completing a cut dismisses the sheet, and when the process has flag 8 the host
 * activity is finished as well.
 */
package app.gallery2

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.compose.runtime.internal.StabilityInferred
import androidx.fragment.app.Fragment
import analytics2.EventParams
import analytics2.EventTracker
import app.binding.GalleryTabsBinding
import app.config.ConfigLoader
import app.content.BaseBottomSheetDialog
import app.extensions.dpToPx
import app.tenor.trending.TabTenorTrendingFragment
import app.util2.Logger
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.style.sticker.R
import com.bratelio.sticker.moudle.maker.ToolsMakerProcess

/**
 * Bottom sheet that hosts the gallery picker and, when enabled, an animated (Tenor) tab.
 *
 * With a single page the gallery fragment is added directly; otherwise the pages are shown in tabs.
 */
@StabilityInferred(parameters = 0)
class GalleryContentFragment : BaseBottomSheetDialog() {
    companion object {
        private var forceDismiss = false

        fun enableForceDismiss() {
            forceDismiss = true
        }
    }

    /**
     * Analytics source. onViewCreated replaces it from the "portal" argument before setupTabs
     * passes it to the editor fragment; it stays "Unknown" when that argument is absent.
     */
    private var portal: String = "Unknown"
    private var binding: GalleryTabsBinding? = null
    /**
     * Placeholder until onViewCreated replaces it with the "process" parcelable. dismissAction and
     * onDismiss read this field when they run, so they see the replaced value.
     */
    private var process: ToolsMakerProcess = ToolsMakerProcess.create()

    init {
        Logger.log("TAG", "GalleryContentFragment has been created code = ${hashCode()}")
    }

    /**
     * Built lazily, once per instance, and the lambda reads process at call time rather than at
     * creation. It is handed to the editor as cutCompleteCallback, so completing a cut dismisses
     * the sheet and, under flag 8, finishes the activity.
     */
    private val dismissActionLazy: Lazy<() -> Unit> = lazy {
        {
            dismissAllowingStateLoss()
            if (process.hasFlag(8)) {
                activity?.finish()
            }
        }
    }

    private val dismissAction: () -> Unit by dismissActionLazy

    /**
     * Must run after portal and process are read, because it copies both into the editor fragment.
     * It does nothing when binding is null, as after onDestroyView.
     */
    private fun setupTabs() {
        binding?.let { binding ->
            binding.container.setOnClickListener(null)
            binding.galleryClose.setOnClickListener { view ->
                onCloseClick(this, view)
            }
            val galleryEditorFragment = GalleryEditorFragment()
            galleryEditorFragment.clickSource = portal
            galleryEditorFragment.dismissCallback = {
                EventTracker.sendEvent("NGallery_Dlg_Camera_Click")
            }
            galleryEditorFragment.cameraResultCallback = {
                val map = hashMapOf<String, String>()
                map["portal"] = "NGalleryCamera"
                EventTracker.logEventWithParams("NGallery_Cut_Open", map)
            }
            // The editor receives this sheet's own arguments bundle, so it reads the same keys,
            // such as portal and process.
            galleryEditorFragment.arguments = arguments
            galleryEditorFragment.cutCompleteCallback = dismissAction
            galleryEditorFragment.sourceType = -1
            galleryEditorFragment.makerProcess = process
            val fragments = mutableListOf<Fragment>(galleryEditorFragment)
            if (isTenorEnabled) {
                val tenorTrendingFragment = TabTenorTrendingFragment()
                // Tenor clicks open the sticker flow with a fresh ToolsMakerProcess, not this
                // sheet's process, and they do not dismiss the sheet.
                tenorTrendingFragment.setMediaClickListener { mediaUri, mediaTenorType, gifId ->
                    tenorTrendingFragment.context?.let { context ->
                        EventTracker.sendEvent("NGallery_Dlg_Item_Click", EventParams.of("Animated"))
                        ToolsMakerProcess.create().openVirtualSticker(
                            context,
                            null,
                            mediaUri,
                            "tenor",
                            "Animated",
                            ArrayList()
                        )
                    }
                }
                fragments.add(tenorTrendingFragment)
            }
            // A single page is added directly, without tabs
            if (fragments.size == 1) {
                childFragmentManager.beginTransaction().apply {
                    add(R.id.content_layout, fragments[0])
                    commitNow()
                }
            } else {
                // Only the tabbed layout changes the title to image_picker; the single-page path
                // keeps the title set in the layout.
                binding.galleryTv.setText(R.string.image_picker)
                binding.viewPager.adapter = GalleryTabsAdapter(this, fragments)
                binding.tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                    override fun onTabSelected(tab: TabLayout.Tab?) {
                        // The tab tag set in configureTab ("Gallery" or "Animated") becomes the
                        // portal parameter of the event; a tab without a tag reports "Others".
                        val name = tab ?: return
                        val text =
                            name.customView?.findViewById<TextView>(androidx.media.R.id.title)
                        text?.setTextColor(resources.getColor(R.color.colorAccent))
                        EventTracker.logEventWithParams(
                            "NGallery_Tab_Click",
                            mapOf("portal" to (name.tag?.toString() ?: "Others"))
                        )
                    }

                    override fun onTabUnselected(tab: TabLayout.Tab?) {
                        val name = tab ?: return
                        val text =
                            name.customView?.findViewById<TextView>(androidx.media.R.id.title)
                        text?.setTextColor(resources.getColor(R.color.design_title))
                    }

                    override fun onTabReselected(tab: TabLayout.Tab?) = Unit
                })
                // The mediator calls configureTab for each page, so tab order follows the
                // fragments list: position 0 is always the gallery editor.
                TabLayoutMediator(binding.tabLayout, binding.viewPager) { tab, position ->
                    configureTab(this, tab, position)
                }.attach()
                // Passing false jumps to the first page without a scroll animation.
                binding.viewPager.setCurrentItem(0, false)
            }
        }
    }

    /**
     * Inflates one custom tab view per position. Position 0 is titled Gallery and any other
     * position Animated, and the icon shows only at position 1. The title lookup is null-safe but
     * the icon lookup is not, so the tab layout must contain that icon id.
     */
    private fun configureTab(
        contentFragment: GalleryContentFragment,
        tab: TabLayout.Tab,
        position: Int
    ) {
        val customView = contentFragment.layoutInflater.inflate(R.layout.view_tab_gallery_editor, null)
        val titleTextView = customView.findViewById<TextView>(androidx.media.R.id.title)
        titleTextView?.apply {
            text = if (position == 0) {
                tab.tag = "Gallery"
                contentFragment.resources.getString(R.string.Gallery)
            } else {
                tab.tag = "Animated"
                contentFragment.resources.getString(R.string.animated)
            }
        }
        val iconImageView = customView.findViewById<ImageView>(androidx.media.R.id.icon)
        iconImageView.visibility = if (position == 1) View.VISIBLE else View.GONE
        tab.customView = customView
    }

    /**
     * Runs from the show listener. It makes the sheet background transparent, sets both its height
     * and its peek height to getPeekHeight, expands it, and installs HiddenStateCallback so a
     * hidden sheet dismisses the fragment. Nothing happens if the sheet view is not found.
     */
    private fun setupBottomSheet(contentFragment: GalleryContentFragment, dialogInterface: DialogInterface) {
        val bottomSheetDialog = dialogInterface as BottomSheetDialog
        val bottomSheet = bottomSheetDialog.findViewById<FrameLayout>(com.style.sticker.R.id.design_bottom_sheet)
        bottomSheet?.let { sheet ->
            with(sheet) {
                setBackgroundColor(android.graphics.Color.TRANSPARENT)
                val peekHeight = contentFragment.getPeekHeight()
                layoutParams.height = peekHeight
                val behavior = BottomSheetBehavior.from(sheet)
                behavior.state = BottomSheetBehavior.STATE_EXPANDED
                behavior.peekHeight = peekHeight
                behavior.setBottomSheetCallback(HiddenStateCallback(contentFragment))
            }
            contentFragment.view?.requestLayout()
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog
        dialog.setOnShowListener { dialogInterface ->
            setupBottomSheet(this, dialogInterface)
        }
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // binding is set to null in onDestroyView, so any code that runs after that must go
        // through binding?.
        binding = GalleryTabsBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Runs for every dismissal path, including the close button, HiddenStateCallback and
        // dismissAction, so flag 8 finishes the activity however the sheet closes.
        if (process.hasFlag(8)) {
            activity?.finish()
        }
    }

    /**
     * Runs on every start, so the height is applied again after returning from another screen. The
     * findViewById result is used without a null check, so the dialog must contain
     * design_bottom_sheet.
     */
    override fun onStart() {
        super.onStart()
        dialog?.let {
            // Size the sheet to nearly the full screen height.
            val bottomSheet = it.findViewById<View>(R.id.design_bottom_sheet)
            bottomSheet.setBackgroundResource(android.R.color.transparent)

            val peekHeight = getPeekHeight()
            bottomSheet.layoutParams.height = peekHeight
            BottomSheetBehavior.from(bottomSheet).peekHeight = peekHeight
            view?.requestLayout()
        }
    }

    /**
     * Example: a 2400 px tall screen, with dpToPx(30f) returning 90, gives a 2310 px sheet and
     * leaves a strip of the screen uncovered above it.
     */
    private fun getPeekHeight() = resources.displayMetrics.heightPixels - dpToPx(30f)

    /**
     * Read from ConfigLoader once, on first access in setupTabs, so later config changes do not
     * affect this instance.
     */
    private val tenorEnabledLazy = lazy { ConfigLoader.getInstance().isTabTenorNgallery }

    private val isTenorEnabled: Boolean by tenorEnabledLazy

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Logger.log("GetMemeTag", "tag = " + arguments?.getString("meme_tag"))
        portal = arguments?.getString("portal") ?: "Unknown"
        process = (arguments?.getParcelable("process")) ?: ToolsMakerProcess.create()
        setupTabs()
        val map = hashMapOf<String, String>()
        map["portal"] = portal
        EventTracker.logEventWithParams("NGallery_Open", map)
        EventTracker.logEventWithParams("NGallery_Dlg_Show", map)
    }

    /**
     * Dismisses with state loss allowed once the sheet reaches STATE_HIDDEN; every other state is
     * ignored.
     */
    class HiddenStateCallback(private val fragment: GalleryContentFragment) : BottomSheetBehavior.BottomSheetCallback() {
        override fun onSlide(bottomSheet: View, slideOffset: Float) {
            // This is intentionally left empty
        }

        override fun onStateChanged(bottomSheet: View, newState: Int) {
            if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                fragment.dismissAllowingStateLoss()
            }
        }
    }

    /**
     * The clicked view is not used. The close button only dismisses, and onDismiss handles any
     * finishing of the activity.
     */
    private fun onCloseClick(contentFragment: GalleryContentFragment, view: View) {
        contentFragment.dismissAllowingStateLoss()
    }
}
