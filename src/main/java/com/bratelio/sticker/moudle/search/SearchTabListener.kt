/*
 * Bolds the selected or reselected tab's text and returns unselected tabs to normal. The first
 * time the tab at position 1 is selected with its badge showing, it hides the badge and stores
 * true under prefKey.
 */
package com.bratelio.sticker.moudle.search

import android.graphics.Typeface
import app.extensions.setTabTextStyle
import prefs.Preferences
import com.google.android.material.tabs.TabLayout

class SearchTabListener(
    private val prefKey: String,
) : TabLayout.OnTabSelectedListener {

    override fun onTabSelected(tab: TabLayout.Tab?) {
        setTabTextStyle(tab, Typeface.BOLD)
        // orCreateBadge makes a badge if none exists. The preference is written only while the
        // badge is visible, so later selections write nothing.
        if (tab?.position == 1 && tab.orCreateBadge.isVisible) {
            tab.orCreateBadge.isVisible = false
            Preferences.getInstance().putBoolean(prefKey, true)
        }
    }

    override fun onTabReselected(tab: TabLayout.Tab?) {
        setTabTextStyle(tab, Typeface.BOLD)
    }

    override fun onTabUnselected(tab: TabLayout.Tab?) {
        setTabTextStyle(tab, Typeface.NORMAL)
    }
}
