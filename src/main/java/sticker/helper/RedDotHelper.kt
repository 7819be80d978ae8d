/*
 * Keeps two red-dot flags as Preferences counters. Marking increments a counter, a check is true
 * while the count is above zero, and clearing resets it.
 */
package sticker.helper

import prefs.Preferences

object RedDotHelper {

    /** Java callers reach the object as RedDotHelper.instance. */
    @JvmField
    val instance: RedDotHelper = this
    /**
     * Repeated marks accumulate, but a single clear removes them all.
     */
    fun markNavMineRedDot() {
        Preferences.get().increment("nav_mine_red_dot")
    }

    fun markTabMineRedDot() {
        Preferences.get().increment("tab_mine_red_dot")
    }

    fun hasNavMineRedDot(): Boolean {
        return Preferences.get().getCount("nav_mine_red_dot") > 0
    }

    fun hasTabMineRedDot(): Boolean {
        return Preferences.get().getCount("tab_mine_red_dot") > 0
    }

    fun clearNavMineRedDot() {
        Preferences.get().reset("nav_mine_red_dot")
    }

    fun clearTabMineRedDot() {
        Preferences.get().reset("tab_mine_red_dot")
    }
}
