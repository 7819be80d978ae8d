/*
 * Logs an analytics event named after a page's subtitle whenever the ViewPager selects a page;
 * scroll callbacks are ignored.
 */
package com.bratelio.sticker.moudle.search

import analytics2.EventTracker
import androidx.viewpager.widget.ViewPager
import app.base.BaseFragment

class SearchPageChangeListener(
    private val pages: List<BaseFragment>,
) : ViewPager.OnPageChangeListener {

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
    override fun onPageScrollStateChanged(state: Int) {}

    override fun onPageSelected(position: Int) {
        // position indexes pages directly, so the list must match adapter order; position 1 with
        // subtitle "Sticker" logs Search_Sticker_Tab.
        val name = pages[position].subtitle
        EventTracker.logEvent("Search_${name}_Tab")
    }
}
