/*
 * A bottom sheet lets the user pick stickers from three pager pages, either to build a new pack
 * (CREATE) or to change an existing one (UPDATE). onCreate restores the mode and portal from the
 * arguments. In update mode the pack itself travels through AppContext under a fixed key and is
 * read into the view model in onViewCreated. The view model's loadingState decides the done card's
 * color and click handler, and selectingState swaps that card for a loading indicator. Done either
 * saves the pack and calls packCallback, or loads the selection and calls stickersCallback, and
 * then dismisses the sheet.
 */
package com.bratelio.sticker.pack.update.ui

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.adapter.FragmentStateAdapter
import analytics2.EventTracker
import app.extensions.dpToPx
import app.sticker.wa.GallerySelectFragment
import app.sticker.wa.LocalGarroBexFragment
import app.sticker.wa.DalveRoSelectFragment
import app.util.ToastUtils
import app.AppContext
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.style.sticker.R
import com.bratelio.sticker.pojo.Sticker
import com.bratelio.sticker.pojo.StickerPack
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.collectLatest
import app.binding.FragmentStickerSellectBinding
import prefs.Preferences
import sticker.helper.LocalStickerHelper

class GarroBexFragment : BottomSheetDialogFragment() {
    /**
     * Set only by showForUpdate and called only from onDoneClick in update mode. It lives in
     * memory and is never put into the arguments, so only the instance that received it can call
     * it.
     */
    var packCallback: ((StickerPack) -> Unit)? = null
    /**
     * Receives the selected stickers and the view model's isSelectedAnimated flag. Set by
     * newCreateInstance and called only in create mode.
     */
    var stickersCallback: ((List<Sticker>, Boolean) -> Unit)? = null
    /**
     * The default is overwritten in onCreate from the "type" argument. onStart, onViewCreated,
     * onBackClicked and onDoneClick all branch on it.
     */
    var mode: Mode = Mode.UPDATE
    /**
     * This instance serves as page 2 when the pager creates that page; activity results go to
     * whichever page-2 fragment the pager has attached.
     */
    private val resultHandler = DalveRoSelectFragment()
    private var binding: FragmentStickerSellectBinding? = null
    /**
     * When non-null, the show, back and add events are logged. It is also copied into
     * viewModel.sourceName. A blank value is not written to the arguments, so it reads back as
     * null.
     */
    var portal: String? = null
    private val viewModel:GarroBexViewModel by viewModels()

    /**
     * Pages are attached through FragmentStateAdapter(this), so they live in childFragmentManager.
     * The result goes to the first attached DalveRoSelectFragment, and if none is attached it is
     * dropped.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        childFragmentManager.fragments.filterIsInstance<DalveRoSelectFragment>().firstOrNull()
            ?.onActivityResult(requestCode, resultCode, data)
    }

    companion object {
        enum class Mode {
            UPDATE, CREATE
        }

        /**
         * Writes the mode and portal both into fields and into the arguments, so onCreate
         * re-derives the same values. The caller is responsible for showing the returned dialog.
         */
        fun newCreateInstance(portal: String?, doneCallBack: (List<Sticker>, Boolean) -> Unit):GarroBexFragment {
            val dialog = GarroBexFragment()
            dialog.stickersCallback = doneCallBack
            dialog.mode = Mode.CREATE
            dialog.portal = portal
            val args = Bundle().apply {
                putInt("type", Mode.CREATE.ordinal)
                if (portal != null && !portal.isBlank()) {
                    putString("portal", portal)
                }
            }
            dialog.arguments = args
            return dialog
        }

        /**
         * Configures a caller-supplied instance rather than creating one. The pack is published to
         * AppContext before show(), because onViewCreated reads it back from there.
         */
        fun showForUpdate(
            instance: GarroBexFragment,
            stickerPack: StickerPack,
            fragmentManager: FragmentManager,
            tag:String?,
            portal: String?,
            callBack: (StickerPack) -> Unit
        ) {
            val dialog = instance
            dialog.packCallback = callBack
            dialog.mode = Mode.UPDATE
            dialog.portal = portal
            val args = Bundle().apply {
                putInt("type", Mode.UPDATE.ordinal)
                if (portal != null && !portal.isBlank()) {
                    putString("portal", portal)
                }
                // Stores the AppContext key string rather than the pack. Nothing in this class
                // reads this argument.
                putString("pack", "key_open_sticker_select_pack")
            }
            dialog.arguments = args
            // Any pack stored earlier under the same key is replaced, so the most recent call
            // wins.
            AppContext.put("key_open_sticker_select_pack", stickerPack)
            dialog.show(fragmentManager, tag)
        }

        fun newInstance() = GarroBexFragment()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let { b ->
            val type = b.getInt("type", Mode.UPDATE.ordinal)
            // Ordinal 0 is UPDATE and ordinal 1 is CREATE. The stored int must be a valid index
            // into Mode.entries, which is what both factory paths write. A missing key falls back
            // to UPDATE.
            mode = Mode.entries[type]
            portal = b.getString("portal")
        }
        // Called in onCreate so that the theme is applied when onCreateDialog builds the dialog.
        setStyle(STYLE_NORMAL, R.style.AppBottomSheetDialogTheme)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The cast holds because BottomSheetDialogFragment's dialog is a BottomSheetDialog.
        // Expansion is deferred to the show listener, when the sheet view exists.
        return (super.onCreateDialog(savedInstanceState) as BottomSheetDialog).apply {
            setOnShowListener { di ->
                expandBottomSheet(di)
            }
        }
    }
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentStickerSellectBinding.inflate(inflater, container, false)
        return binding2.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    /**
     * Sets the sheet height and the peek height to the same value, so the collapsed state shows
     * the full sheet. In create mode it also blocks hiding, cancel-on-outside and the normal back
     * handling by installing handleBackKey.
     */
    override fun onStart() {
        super.onStart()
        dialog?.let { dialog ->
            val bottomSheetDialog = dialog
            val bottomSheet =
                bottomSheetDialog.findViewById<View>(R.id.design_bottom_sheet)

            val params = bottomSheet.layoutParams
            val targetHeight = computeSheetHeight()

            params.height = targetHeight

            val behavior = BottomSheetBehavior.from(bottomSheet)
            behavior.peekHeight = targetHeight

            if (mode == Mode.CREATE) {
                behavior.isHideable = false

                setCancelable(false)

                dialog.setOnKeyListener { di, keyCode, event ->
                    handleBackKey(di, keyCode, event)
                }
            }
            view?.requestLayout()
        }
    }

    @SuppressLint("InflateParams")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs on every view creation, before any page is built.
        LocalStickerHelper.clearNewStickerFlags()
        portal?.let { text ->
            EventTracker.logEventWithParams("MakePack_Dlg_Show", mapOf("portal" to text))
        }

        viewModel.sourceName = portal

        // If no pack was published, the sheet is dismissed, but the rest of setup below still runs
        // for this call.
        if (mode == Mode.UPDATE) {
            viewModel.stickerPack = AppContext.get("key_open_sticker_select_pack") as? StickerPack
            if(viewModel.stickerPack == null) {
                dismissAllowingStateLoss()
            }
        }

        viewModel.updateMode = mode

        setupViewPager(binding2)
        setupDoneButton(binding2)

        // The binding is captured once, and every later emission updates the same views. Each
        // emission re-runs updateDoneState, replacing the done card's click handler.
        lifecycleScope.launch {
            val currentBinding = binding2
            viewModel.loadingState.collect {
                updateDoneState(currentBinding, it)
            }
        }

        lifecycleScope.launch {
            // collectLatest drops work for a stale value. Only the newest isSelecting value is
            // applied to the three views.
            viewModel.selectingState.collectLatest { isSelecting ->
                if (isSelecting) {
                    binding2.doneCard.visibility = View.INVISIBLE
                    binding2.doneLoadingCard.visibility = View.VISIBLE
                    binding2.doneLoadingIndicator.visibility = View.VISIBLE
                } else {
                    binding2.doneCard.visibility = View.VISIBLE
                    binding2.doneLoadingCard.visibility = View.GONE
                    binding2.doneLoadingIndicator.visibility = View.GONE
                }
            }
        }
    }
    override fun onPause() {
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * Looks up the sheet safely and returns if it is missing. It forces the expanded state and
     * then sets the peek height. The callback dismisses the fragment when the sheet reaches
     * STATE_HIDDEN, which the behavior refuses while isHideable is false, as onStart sets in
     * create mode.
     */
    private fun expandBottomSheet(dialogInterface: DialogInterface) {
        val bottomSheet = (dialogInterface as BottomSheetDialog)
            .findViewById<FrameLayout>(R.id.design_bottom_sheet)
            ?: return

        val params = bottomSheet.layoutParams
        val targetHeight = computeSheetHeight()

        params.height = targetHeight

        val behavior = BottomSheetBehavior.from(bottomSheet)

        behavior.state = BottomSheetBehavior.STATE_EXPANDED
        behavior.peekHeight = targetHeight

        behavior.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onSlide(bottomSheet: View, slideOffset: Float) {}
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                    dismiss()
                }
            }
        })

        view?.requestLayout()
    }


    /**
     * Consumes both the down and up events of back, so the dialog's own back handling never runs.
     * Only ACTION_UP calls MakePackActivity.close(). If the host is another activity, nothing
     * happens, but the key is still consumed.
     */
    private fun handleBackKey(
        dialogInterface: DialogInterface,
        keyCode: Int,
        event: KeyEvent?
    ): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (event?.action == KeyEvent.ACTION_UP) activity?.let {
                (it as? MakePackActivity)?.close()
            }
            return true
        }
        return false
    }

    /**
     * portal only gates the analytics event. Create mode closes the host activity, while update
     * mode just dismisses the sheet.
     */
    private fun onBackClicked(view: View) {
        portal?.let {
            EventTracker.logEvent("MakePack_Dlg_Back_Click")
        }
        if (mode == Mode.CREATE) {
            activity?.let {
                (it as? MakePackActivity)?.close()
            }
        } else {
            dismissAllowingStateLoss()
        }
    }


    /**
     * The pager holds three pages. Page 0 is LocalGarroBexFragment, and its dismissCallback logs
     * (when a portal is set) and moves the pager to page 1. Page 1 is GallerySelectFragment. Every
     * other position returns the single resultHandler instance.
     */
    private fun setupViewPager(binding: FragmentStickerSellectBinding) {
        binding.viewPager.adapter = object : FragmentStateAdapter(this) {
            override fun getItemCount() = 3

            override fun createFragment(position: Int): Fragment {
                when (position) {
                    0 -> {
                        return LocalGarroBexFragment().apply {
                            dismissCallback = {
                                this@GarroBexFragment.portal?.let {
                                    EventTracker.logEvent("MakePack_Dlg_Add_Click")
                                }
                                lifecycleScope.launch {
                                    binding.viewPager.setCurrentItem(1)
                                }
                            }
                        }
                    }
                    1 -> {
                        return GallerySelectFragment()
                    }
                    else -> {
                        return resultHandler
                    }
                }
            }
        }

        // With only three pages and a limit of 3, every page is in range of any current page, so
        // all three are created and kept attached.
        binding.viewPager.offscreenPageLimit = 3

        binding.tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                // Maps the tab position to the logged source name. Selecting the third tab also
                // stores a preference flag and hides its new_pot badge. configureTab reads that
                // flag, so the badge stays hidden in later dialogs.
                val source = when(tab?.position) {
                    0 -> "Sticker"
                    1 -> "Gallery"
                    else -> {
                        Preferences.getInstance().put("key_make_dlg_create_pack_show_new", true)
                        tab?.customView?.findViewById<CardView>(R.id.new_pot)
                            ?.visibility = View.GONE
                        "FromWA"
                    }
                }

                EventTracker.logEventWithParams("MakePack_Dlg_Tab_Click", mapOf("portal" to source))


                // Selected tabs get the accent color on their title and icon. onTabUnselected
                // restores color_49454F. Both apply the same font.
                tab?.apply {
                    val ctx = this@GarroBexFragment.context
                    customView?.findViewById<TextView>(R.id.tab_title)?.apply {
                        typeface = ctx?.let { it1 ->
                            ResourcesCompat.getFont(
                                it1,
                                R.font.opensans_semibold
                            )
                        }
                        setTextColor(this@GarroBexFragment.resources.getColor(R.color.colorAccent))
                    }
                    customView?.findViewById<ImageView>(R.id.wa_icon_image)?.apply {
                        imageTintList = ColorStateList.valueOf(
                            this@GarroBexFragment.resources.getColor(
                                R.color.colorAccent
                            )
                        )
                    }
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                tab?.apply {
                    val ctx = this@GarroBexFragment.context
                    customView?.findViewById<TextView>(R.id.tab_title)?.apply {
                        typeface = ctx?.let { it1 ->
                            ResourcesCompat.getFont(
                                it1,
                                R.font.opensans_semibold
                            )
                        }
                        setTextColor(this@GarroBexFragment.resources.getColor(R.color.color_49454F))
                    }
                    customView?.findViewById<ImageView>(R.id.wa_icon_image)?.apply {
                        imageTintList = ColorStateList.valueOf(
                            this@GarroBexFragment.resources.getColor(
                                R.color.color_49454F
                            )
                        )
                    }
                }
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {}
        })

        // Attached after the adapter is set, so the mediator can create one tab per page, each
        // styled by configureTab.
        TabLayoutMediator(binding.tabLayout, binding.viewPager) { tab, position ->
            configureTab(tab, position)
        }.attach()
    }

    /**
     * Inflates a custom tab view and tags it by position. The icon shows only on position 2.
     * Example: if the preference flag is still false, position 2 shows new_pot, while positions 0
     * and 1 hide it whatever the flag says.
     */
    private fun configureTab(tab: TabLayout.Tab, position: Int) {
        val view = layoutInflater.inflate(R.layout.view_make_pack_tab, null)
        val tabText = view.findViewById<TextView>(R.id.tab_title)

        when(position) {
            0 -> {
                tab.tag = "stickers"
                tabText.text = this@GarroBexFragment.getText(R.string.meme_stickers)
            }
            1 -> {
                tab.tag = "gallery"
                tabText.text = this@GarroBexFragment.getText(R.string.sticker_select_gallery)
            }
            else -> {
                tab.tag = "fromWa"
                tabText.text = this@GarroBexFragment.getText(R.string.from_wa)
            }
        }

        view.findViewById<View>(R.id.wa_icon_image).visibility =
            if (position == 2) View.VISIBLE else View.GONE
        view.findViewById<View>(R.id.new_pot).visibility = if (Preferences.getInstance()
                .getBoolean("key_make_dlg_create_pack_show_new") || position != 2
        ) View.GONE else View.VISIBLE

        tab.customView = view
    }


    /**
     * Wires only the exit button. The done card's listener comes from updateDoneState.
     */
    private fun setupDoneButton(binding: FragmentStickerSellectBinding) {
        binding.exitButton.setOnClickListener { onBackClicked(it) }
    }

    /**
     * A disabled state gets a fixed color literal and a handler that only shows a toast. An
     * enabled state gets the accent color and onDoneClick. The listener is replaced on every call.
     */
    private fun updateDoneState(binding: FragmentStickerSellectBinding, enable: Boolean) {
        if (!enable) {
            binding.doneCard.setCardBackgroundColor(Color.parseColor("#FFCCCCCC"))
            binding.doneCard.setOnClickListener { onDoneDisabledClick(it) }
        } else {
            binding.doneCard.setCardBackgroundColor(
                this.resources.getColor(R.color.colorAccent)
            )
            binding.doneCard.setOnClickListener { onDoneClick(it) }
        }
    }

    private fun onDoneDisabledClick(v: View) {
        ToastUtils.showShortRes(context, R.string.style_detail_tips)
    }

    /**
     * In update mode the pack is saved first, then the callback runs with the view model's pack,
     * skipped if that is null, and the sheet is dismissed either way. In create mode the sheet is
     * dismissed only after stickersCallback has run.
     */
    private fun onDoneClick(view: View) {
        EventTracker.logEvent("MakePack_Dlg_Done_Click")
        if (mode == Mode.UPDATE) {
            lifecycleScope.launch {
                viewModel.updatePackIfSet(this@GarroBexFragment.requireActivity())
                this@GarroBexFragment.viewModel.stickerPack?.apply {
                    packCallback?.invoke(this)
                }
                dismissAllowingStateLoss()
            }
        } else {
            lifecycleScope.launch {
                // Selected stickers are loaded off the main thread; the callback runs on the main thread.
                withContext(Dispatchers.IO) {
                    val stickers = viewModel.getSelectedStickers()
                    launch (Dispatchers.Main){
                        stickersCallback?.invoke(stickers, viewModel.isSelectedAnimated())
                        dismissAllowingStateLoss()
                    }
                }
            }
        }
    }

    /**
     * The sheet fills the screen height minus 30 dp. For example, if dpToPx maps 30 dp to 90 px, a
     * 2400 px screen gives 2310.
     */
    private fun computeSheetHeight():Int {
        val screenHeight = resources.displayMetrics.heightPixels
        val visibleHeight = screenHeight.minus(
            30f.dpToPx()
        )
        return visibleHeight
    }


    /**
     * Valid only between onCreateView and onDestroyView. Outside that window binding is null, and
     * this getter throws.
     */
    private val binding2: FragmentStickerSellectBinding
        get() = binding!!
}
