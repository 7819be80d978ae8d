/*
 * Feeds a ViewPager2 one page per MineTabData entry, in list order.
 */
package app.style.tabs

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import app.minetab.MineTabData

class TabPagerAdapter(fragment: Fragment, private val tabs: List<MineTabData>) :
    FragmentStateAdapter(fragment) {


    override fun getItemCount(): Int = tabs.size

    override fun createFragment(position: Int): Fragment {
        // Returns the fragment already held by the tab instead of creating one; position must be
        // below tabs.size.
        return tabs[position].fragment
    }
}
