/*
 * Describes one tab, which may nest further tabs in children, and a one-time mark for it. hotStyle
 * chooses the store: 1 uses AppContext, 2 uses Preferences, under a key built from the tab's key.
 * isSelected reports true until markSelected records the mark, and any other hotStyle never
 * reports it.
 */
package com.bratelio.sticker.moudle.main.config

import com.squareup.moshi.JsonClass
import app.AppContext
import prefs.Preferences

@JsonClass(generateAdapter = true)
data class Tab(
    val title: String,
    val key: String,
    val uiStyle: Int = 0,
    /**
     * 0 none, 1 mark kept in AppContext, 2 mark kept in Preferences
     */
    val hotStyle: Int = 0,
    val isAnim: Boolean = false,
    val url: String? = "",
    val children: List<Tab>? = null,
) {
  /**
   * Declared in the body, so it is left out of equals, hashCode and copy; the adapter sets it
   * after construction.
   */
  var hotSaveKey = "sticker"

  /**
   * Writes only while the mark is still missing, and then only for hotStyle 1 or 2.
   */
  fun markSelected() {
    if (!isSelected()) {
      return
    }
    when (hotStyle) {
      1 -> AppContext.put("tab_sticker_${key}_selected", true)
      2 -> Preferences.getInstance().put("tab_sticker_${key}_selected", true)
    }
  }

  // True while the mark for this tab has not been recorded yet.
  fun isSelected(): Boolean {
    if (hotStyle <= 0) {
      return false
    }
    return when (hotStyle) {
      1 -> {
        val isSelected = AppContext.get("tab_sticker_${key}_selected")
        // Any stored value other than Boolean true counts as not yet marked.
        !(isSelected is Boolean && isSelected)
      }
      2 -> {
        // Here only the key's presence counts, so a stored false also counts as marked.
        !Preferences.getInstance().contains("tab_sticker_${key}_selected")
      }
      else -> false
    }
  }
}
