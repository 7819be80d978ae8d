/*
 * Builds a card of action buttons from the visible hover config entries, or swaps that row for one
 * of two group-join banners. Each tap is sent to a tool screen, a store page or a join dialog.
 * onCreateView inflates the binding, and onViewCreated calls bindHoverItems, which adds one row
 * per entry, wires the listeners and then sets which views are visible. onResume runs that
 * visibility check again, so the banner follows the latest join state. binding is non-null only
 * between onCreateView and onDestroyView, and requireBinding throws outside that window.
 */
package app.main.hover

import analytics2.EventTracker
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import app.binding.FragmentMainHoverCardBinding
import app.binding.HoverActionItemBinding
import app.config.ConfigLoader
import app.extensions.isViewShown
import app.groupjoin.GroupJoinHelper
import app.sticker2.PackInfo
import app.sticker2.StoreNavigator
import com.style.sticker.R
import com.bratelio.sticker.moudle.main.config.MainHover
import com.bratelio.sticker.moudle.main.config.MainHoverRC
import com.bratelio.sticker.moudle.maker.ToolsMakerProcess
import com.bratelio.sticker.moudle.maker.kit.KitCenterActivity
import main.config.MainHoverConfig
import main.config.MainMoreConfig

class MainHoverFragment : Fragment() {
    private val hoverConfig = MainHoverConfig.getHoverConfig()

    private var binding: FragmentMainHoverCardBinding? = null

    companion object

    private var joinedWaGroup: Boolean = false

    /**
     * Each entry is inflated straight into honerActions, so rows appear in the order
     * getVisibleHovers returns them.
     */
    private fun bindHoverItems() {
        for (item in hoverConfig.getVisibleHovers()) {
            val portal = item.name
            val itemBinding = HoverActionItemBinding.inflate(layoutInflater, requireBinding().honerActions, true)

            // "AD" entries take their icon from the PackInfo in extra, and the cast throws if
            // extra holds anything else. Other portals look up an icon and shadow pair in the
            // static map, and a portal with no map entry gets no icons or click listener.
            val icons = if (portal == "AD") {
                itemBinding.ad.visibility = View.VISIBLE
                val icon = (item.extra as PackInfo).getIconRes()
                icon to R.drawable.main_more_icon_ad_shadow
            } else {
                // Fallback to static map
                MainMoreConfig.getIcons()[portal] ?: continue
            }

            itemBinding.icon.setImageResource(icons.first)
            itemBinding.shadow.setImageResource(icons.second)
            // For example, portal "Meme" gives the tag "Meme_shadow".
            itemBinding.shadow.tag = "${portal}_shadow"

            // portal and item are captured per loop pass, so each row dispatches its own entry.
            itemBinding.container.setOnClickListener { view ->
                onHoverItemClick(portal, this@MainHoverFragment, item, view)
            }
        }

        // GroupHover
        val onClickListener = View.OnClickListener { view ->
            onGroupHoverClick(this@MainHoverFragment, view)
        }
        // Both banner styles and both join buttons share one listener, so every entry point opens
        // the same dialog.
        requireBinding().hoverWagroupStyle1.setOnClickListener(onClickListener)
        requireBinding().hoverWagroupStyle2.setOnClickListener(onClickListener)
        requireBinding().btnJoinNow1.setOnClickListener(onClickListener)
        requireBinding().btnJoinNow2.setOnClickListener(onClickListener)
        // Runs after the rows exist, since it may hide the whole action row.
        updateGroupHoverVisibility()
    }

    private fun requireBinding() = binding!!

    private fun onHoverItemClick(
        portal: String,
        fragment: MainHoverFragment,
        item: MainHover,
        view: View
    ) {
        // A tap is dropped, with no event logged, whenever isViewShown reports true for the tapped
        // view.
        if (view.isViewShown()) {
            return
        }
        EventTracker.logEvent("MainHover_Item_Click", mapOf("portal" to portal))
        // Every tap first logs the generic event. A portal with no branch below does nothing more,
        // and "WA" also logs its own event.
        when (portal) {
            "WA" -> {
                EventTracker.logEvent("MainHover_Wa_Click")
                GroupJoinHelper.showJoinDialog(fragment.activity) { markWaGroupJoined(fragment) }
            }

            "AD" -> {
                // The store request uses the pack's androidId with source "Hover". The
                // null-context check skips it when the fragment is detached, whereas the
                // requireActivity branches below throw in that case.
                val info = StoreNavigator.builder().forPackage((item.extra as PackInfo).androidId).from("Hover").build()
                fragment.context?.let { context -> StoreNavigator.open(context, info, true) }
            }

            "Text" -> {
                ToolsMakerProcess.create().openText(fragment.requireActivity(), null, "Hover")
            }

            "Meme" -> {
                ToolsMakerProcess.create().openMeme(fragment.requireActivity(), "Hover")
            }

            "Cut" -> {
                ToolsMakerProcess.create().openMask(fragment.requireActivity(), "Hover")
            }

            "Maker" -> {
                fragment.activity?.let { KitCenterActivity.start(it) }
            }

            "NGallery" -> {
                ToolsMakerProcess.create().openNGalleryFrom(fragment.requireActivity(), "Hover")
            }

            "Emotion" -> {
                ToolsMakerProcess.create().openEmotion(fragment.requireContext(), "Hover")
            }
        }
    }

    private fun markWaGroupJoined(fragment: MainHoverFragment) {
        fragment.joinedWaGroup = true
    }

    private fun onGroupHoverClick(fragment: MainHoverFragment, view: View) {
        // Group_Hover_Click is logged from the dialog callback, not at tap time.
        GroupJoinHelper.showJoinDialog(fragment.activity) { logGroupHoverClick() }
    }

    private fun logGroupHoverClick() {
        EventTracker.logEvent("Group_Hover_Click")
    }

    private fun updateGroupHoverVisibility() {
        val style = ConfigLoader.instance.groupHoverStyle
        val b = requireBinding()

        // Example: style 1 shows only the first banner and style 2 only the second. Any other
        // positive style hides the action row and leaves both banners as they were. Zero or below,
        // or shouldShowJoin false, restores the action row.
        val show = GroupJoinHelper.shouldShowJoin() && style > 0

        if (show) {
            // Logged on every call, so each resume while the banner shows counts again.
            EventTracker.logEvent("Group_Hover_Show")
            b.honerActions.visibility = View.GONE
            when (style.toInt()) {
                1 -> {
                    b.hoverWagroupStyle1.visibility = View.VISIBLE
                    b.hoverWagroupStyle2.visibility = View.GONE
                }
                2 -> {
                    b.hoverWagroupStyle1.visibility = View.GONE
                    b.hoverWagroupStyle2.visibility = View.VISIBLE
                }
            }
        } else {
            b.honerActions.visibility = View.VISIBLE
            b.hoverWagroupStyle1.visibility = View.GONE
            b.hoverWagroupStyle2.visibility = View.GONE
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        binding = FragmentMainHoverCardBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding stops the fragment from holding the destroyed view hierarchy.
        binding = null
    }

    override fun onResume() {
        super.onResume()
        updateGroupHoverVisibility()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindHoverItems()
    }

    override fun onPause() {
        super.onPause()
    }
}
