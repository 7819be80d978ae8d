/*
 * Hosts three sticker tabs, Created, Download and FromWA, in a ViewPager2 paired with a TabLayout.
 * The tab fragments are built once, together with this fragment, and kept in tabs. The mediator
 * calls configureTab for each position to inflate a custom title view, and the selection listener
 * recolors that title and swaps the icon on the one title tagged in configureTab. Tab selections
 * go to EventTracker only after the first onResume has been counted, and activity results are
 * passed on to every child fragment.
 */
package app.mine2

import analytics2.EventTracker
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import app.binding.MineStickerBinding
import app.minetab.MineTabData
import app.style.tabs.TabPagerAdapter
import app.util2.Logger
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.style.sticker.R

class MineStickerFragment : Fragment() {
    /**
     * Counts onResume calls; while it is 0, tab selections are not logged as clicks.
     */
    private var resumeCount = 0
    private val dalveRoFragment = MineStickerWAFragment()
    private val tabs = listOf(
        MineTabData(
            "Created",
            MineStickerCreateFragment(),
        ),
        MineTabData(
            "Download",
            MineStickerDownloadFragment()
        ),
        MineTabData(
            "FromWA",
            dalveRoFragment
        )
    )

    companion object {
        // Builds the custom view for one tab from that tab's tag in tabs. Only the FromWA title
        // gets a start icon and a tag; an unknown tag leaves the inflated title unchanged. The
        // mapped key is stored on the tab and later sent as the portal parameter.
        private fun configureTab(
            minaStickerFR: MineStickerFragment,
            tab: TabLayout.Tab,
            position: Int
        ) {
            // Inflated without a parent; the view is attached when tab.customView is set below.
            val tabView = minaStickerFR.layoutInflater.inflate(R.layout.view_mine_wa_tab, null)
            val title = tabView.findViewById<TextView>(R.id.tab_title)
            when (minaStickerFR.toTabKey(minaStickerFR.tabs[position].tag)) {
                "FromWA" -> {
                    title?.text = minaStickerFR.resources.getString(R.string.from_wa)
                    title?.setCompoundDrawablesWithIntrinsicBounds(
                        R.drawable.from_gallery_wa_icon_unselect, 0, 0, 0
                    )
                    // A tagged title switches its icon on selection
                    title.tag = "has"
                }

                "Download" -> {
                    title?.text = minaStickerFR.resources.getString(R.string.add_to_download)
                    title?.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
                }

                "Created" -> {
                    title?.text = minaStickerFR.resources.getString(R.string.created)
                    title?.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
                }
                else -> minaStickerFR.toTabKey(minaStickerFR.tabs[position].tag)
            }
            tab.tag = (minaStickerFR.toTabKey(minaStickerFR.tabs[position].tag))
            tab.customView = tabView
        }

    }

    /**
     * Maps the three known tags to themselves and anything else to an empty string, so an unknown
     * tag matches no case in configureTab.
     */
    private fun toTabKey(str: String): String {
        return when (str) {
            "FromWA" -> "FromWA"
            "Download" -> "Download"
            "Created" -> "Created"
            else -> ""
        }
    }

    private var binding: MineStickerBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; it throws outside that window.
     */
    private val viewBinding get() = binding!!

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = MineStickerBinding.inflate(inflater, container, false)
        return viewBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupTabs()
    }

    private fun setupTabs() {
        val vp = viewBinding.vp
        // With three pages, a limit of 3 keeps every tab fragment alive beside the current one.
        vp.offscreenPageLimit = 3
        val tabPagerAdapter = TabPagerAdapter(this, tabs)
        vp.adapter = tabPagerAdapter
        // Registered before the mediator attaches, so it is already in place for any selection
        // made while the tabs are added.
        viewBinding.tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                if (tab != null) {
                    val titleView = tab.customView?.findViewById<TextView>(R.id.tab_title)
                    titleView?.setTextColor(resources.getColor(R.color.tab_selected_color))
                    // Only the FromWA title carries a tag, so only that title swaps to the
                    // selected icon.
                    if (titleView?.tag != null) {
                        titleView.setCompoundDrawablesWithIntrinsicBounds(
                            R.drawable.from_gallery_wa_icon_select,
                            0,
                            0,
                            0
                        )
                    }
                    Logger.log("MineStickerFR", "onTabSelected: MineStickers $resumeCount")
                    // Skips logging before the first resume, so a selection made during setup is
                    // not counted as a user click; a missing tab.tag is sent as an empty string.
                    if (resumeCount != 0) {
                        EventTracker.logEventWithParams(
                            "MineStickers_Tab_Click",
                            mapOf("portal" to (tab.tag as? String ?: ""))
                        )
                    }
                }
                Logger.log("MineStickerFR", "onTabSelected tab = ${tab?.text}")
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                if (tab != null) {
                    val titleView = tab.customView?.findViewById<TextView>(R.id.tab_title)
                    titleView?.setTextColor(resources.getColor(R.color.tab_un_selected_color))
                    if (titleView?.tag != null) {
                        titleView.setCompoundDrawablesWithIntrinsicBounds(
                            R.drawable.from_gallery_wa_icon_unselect,
                            0,
                            0,
                            0
                        )
                    }
                }
                Logger.log("MineStickerFR", "onTabUnselected tab = ${tab?.text}")
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {}

        })
        // attach() builds one tab per page and calls configureTab for each; it must run after
        // vp.adapter is set.
        TabLayoutMediator(
            viewBinding.tabLayout,
            viewBinding.vp
        ) { tab: TabLayout.Tab, position: Int ->
            configureTab(this@MineStickerFragment, tab, position)
        }.attach()
        // Opens on the first tab without a scroll animation.
        viewBinding.vp.setCurrentItem(0, false)
    }

    override fun onResume() {
        super.onResume()
        resumeCount++
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding so the destroyed view hierarchy is not held while the fragment itself
        // lives on.
        binding = null
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every attached tab fragment receives every result, so each must ignore request codes it
        // did not issue.
        childFragmentManager.fragments.forEach {
            it.onActivityResult(requestCode, resultCode, data)
        }
    }
}
