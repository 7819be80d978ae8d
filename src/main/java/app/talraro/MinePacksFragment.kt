/*
 * Shows three tab pages (created packs, downloaded packs and a photo album page) in a ViewPager
 * driven by a TabLayout. onCreateView inflates the binding, onViewCreated then builds the pages,
 * and onDestroyView drops the binding, so setupTabs only has an effect while the view exists.
 * TabLayoutMediator calls configureTab once per page to inflate a custom tab view, set its title
 * and tag it with a normalized key. The selection listener recolors that custom view's title and,
 * once the fragment has resumed at least once, logs the tag as an analytics event.
 */
package app.talraro

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.style.sticker.R
import album.detail.PhotoAlbumFragment
import analytics2.EventTracker
import app.binding.TalraRoFragmentBinding
import app.minetab.MineTabData
import app.style.tabs.TabPagerAdapter
import app.util2.Logger

class MinePacksFragment : Fragment() {

    /**
     * Set in onCreateView and cleared in onDestroyView; setupTabs returns early while it is null.
     */
    private var binding: TalraRoFragmentBinding? = null

    /**
     * Counts onResume calls. Tab selections made while it is still zero are not logged, such as
     * any made while the tabs are first built in onViewCreated.
     */
    private var resumeCount = 0


    private fun setupTabs() {
        val binding = binding ?: return
        val categoryNativeAdAdapter = TalraRoCreateFragment()
        val tabs = listOf(
            MineTabData("Created", categoryNativeAdAdapter),
            MineTabData("Download", TalraRoDownloadFragment()),
            MineTabData("FromWA", PhotoAlbumFragment())
        )
        binding.viewPager.adapter = TabPagerAdapter(this, tabs)
        binding.tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                tab?.apply {
                    val tv = customView?.findViewById<TextView>(R.id.tab_title)
                    // Relies on the tab_title view that configureTab inflated; a tab without that
                    // custom view keeps its color.
                    tv?.setTextColor(resources.getColor(R.color.tab_selected_color))

                    if (resumeCount != 0) {
                        EventTracker.logEventWithParams(
                            "MinePacks_Tab_Click",
                            mapOf("portal" to (tab.tag as? String ?: ""))
                        )
                    }
                }
                Logger.log("TalraRoFra", "onTabSelected tab = ${tab?.text}")

            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                tab?.apply {
                    val tv = customView?.findViewById<TextView>(R.id.tab_title)
                    tv?.setTextColor(resources.getColor(R.color.tab_un_selected_color))
                }
                Logger.log("TalraRoFra", "onTabUnselected tab = ${tab?.text}")
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {
            }


        })
        TabLayoutMediator(
            binding.tabLayout, binding.viewPager
        ) { tab: TabLayout.Tab, position: Int ->
            this@MinePacksFragment.configureTab(tabs, tab, position)
        }.attach()

        // Starts on the Created page without a page-change animation.
        binding.viewPager.setCurrentItem(0, false)
    }

    private fun MinePacksFragment.configureTab(
        tabs: List<MineTabData>,
        tab: TabLayout.Tab,
        position: Int
    ) {
        val view = layoutInflater.inflate(R.layout.view_mine_tab, null)
        val textView = view.findViewById<TextView>(R.id.tab_title)
        if (textView != null) {
            // Example: tag FromWA normalizes to FromGallery and shows the from_gallery string; an
            // unrecognized tag normalizes to an empty string, which the else branch shows as the
            // title.
            val tabKey = tabs[position].tag
            val emojiText = when (val normalizedKey = normalizeTabKey(tabKey)) {
                "Download" -> resources.getString(R.string.add_to_download)
                "FromGallery" -> resources.getString(R.string.from_gallery)
                "Created" -> resources.getString(R.string.created)
                else -> normalizedKey
            }
            textView.text = emojiText
        }
        // This stored tag is what onTabSelected sends as the portal parameter.
        tab.setTag(normalizeTabKey(tabs[position].tag))
        tab.customView = view
    }

    /**
     * Maps page keys to the names used for titles and analytics: FromWA is renamed, and anything
     * unrecognized becomes an empty string.
     */
    private fun normalizeTabKey(raw: String): String {
        return when (raw) {
            "Created" -> "Created"
            "Download" -> "Download"
            "FromWA" -> "FromGallery"

            else -> ""
        }
    }

    private fun initData() {

    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        // attachToParent is false because the fragment manager adds the returned root to the
        // container itself.
        binding = TalraRoFragmentBinding.inflate(
            inflater, container, false
        )
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releasing the binding stops the fragment from holding destroyed views; resumeCount is
        // not reset here.
        binding = null
    }

    override fun onResume() {
        super.onResume()
        resumeCount += 1
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupTabs()
        initData()
    }


}
