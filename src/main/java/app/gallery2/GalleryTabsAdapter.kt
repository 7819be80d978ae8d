/*
 * Serves a fixed list of prebuilt fragments to a ViewPager2. The page count is the list size and
 * each position returns the fragment at that list index, so list order is page order.
 */
package app.gallery2

import androidx.compose.runtime.internal.StabilityInferred
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter

@StabilityInferred(parameters = 0)
class GalleryTabsAdapter(parent: Fragment, private val fragments: List<Fragment>) : FragmentStateAdapter(parent) {

    override fun createFragment(position: Int): Fragment {
        return fragments[position]
    }

    override fun getItemCount(): Int {
        return fragments.size
    }
}
