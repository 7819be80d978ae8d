/*
 * Supplies the pager's pages: two when the default style is a style, otherwise one. Only the
 * visible page is resumed.
 */
package com.bratelio.sticker.moudle.main.style.mine

import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import app.base.BaseFragment
import app.core.StickerConfig
import app.style.pack.TalraRoFragment

class StylePagerAdapter(
    fm: FragmentManager
) : FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    /**
     * Position 0 is the pack page, and any other position builds the second page.
     */
    override fun getItem(position: Int): BaseFragment = if (position == 0) TalraRoFragment() else StyleMineMyShowFragment.create2()

    override fun getCount(): Int = if (StickerConfig.defaultStyle.isStyle()) 2 else 1

}
