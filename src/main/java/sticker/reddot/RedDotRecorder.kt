/*
 * Remembers which packs have shown their red dot, as one comma-separated preference string that
 * grows on each record and is split on lookup.
 */
package sticker.reddot

import prefs.Preferences
import app.util.StringUtils
import app.util2.Logger

/**
 * 红点显示状态纪录
 */
object RedDotRecorder {

    /**
     * 是否显示过小红点
     */
    fun isPackRedDotShown(packId: String): Boolean {
        return (Preferences.instance().getString("RED_DOT_PL_KEY") ?: "")
            .let { values ->
                if (StringUtils.isEmpty(values)) {
                    false
                } else {
                    // Entries must match exactly, so "12" is not found in "112,5". Empty segments
                    // are skipped.
                    values.split(",").filter { !StringUtils.isEmpty(it) }.contains(packId)
                }
            }
    }

    /**
     * 纪录 packId
     */
    fun recordPackId(packId: String) {
        Logger.log("ListRedDotUtils", "recordId = $packId")

        val old = Preferences.instance().getString("RED_DOT_PL_KEY") ?: ""
        // Nothing is deduplicated; for example, "a" then "b" stores "a,b".
        val newValue =
            old + if (!StringUtils.isEmpty(old)) ",$packId" else packId
        Preferences.instance().putString("RED_DOT_PL_KEY", newValue)
    }
}
