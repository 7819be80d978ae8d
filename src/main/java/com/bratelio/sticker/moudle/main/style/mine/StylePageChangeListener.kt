/*
 * Sends one analytics event each time the pager settles on a page; scroll callbacks are ignored.
 */
package com.bratelio.sticker.moudle.main.style.mine

import analytics2.EventTracker
import androidx.viewpager.widget.ViewPager

class StylePageChangeListener: ViewPager.OnPageChangeListener {
    override fun onPageScrollStateChanged(state: Int) {

    }

    override fun onPageScrolled(
        position: Int,
        positionOffset: Float,
        positionOffsetPixels: Int,
    ) {

    }

    override fun onPageSelected(position: Int) {
        // Position 0 maps to "pack" and every other position maps to "show".
        EventTracker.sendEvent("Style_Mine_${if (position == 0) "pack" else "show"}_Tab")
    }
}
