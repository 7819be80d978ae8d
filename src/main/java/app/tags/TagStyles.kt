/*
 * Holds top-to-bottom gradient drawables built once from fixed ARGB colours. It also records in
 * Preferences that the new-user tag selection has been shown.
 */
package app.tags

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import prefs.Preferences

object TagStyles {
    /**
     * Built once, and getPrimaryGradient hands this same instance to every caller, so changing its
     * bounds or state for one view changes it for all of them.
     */
    private val primaryGradient = GradientDrawable(
        GradientDrawable.Orientation.TOP_BOTTOM,
        intArrayOf(
            Color.parseColor("#476E64FF"),
            Color.parseColor("#006E64FF"),
            Color.parseColor("#006E64FF")
        )
    )
    private val secondaryGradient = GradientDrawable(
        GradientDrawable.Orientation.TOP_BOTTOM,
        intArrayOf(
            Color.parseColor("#FFF7EffE"),
            Color.parseColor("#FFFFFFFF"),
            Color.parseColor("#FFFFFFFF")
        )
    )
    private val tertiaryGradient = GradientDrawable(
        GradientDrawable.Orientation.TOP_BOTTOM,
        intArrayOf(
            Color.parseColor("#00FFFFFF"),
            Color.parseColor("#ABFFFFFF"),
            Color.parseColor("#FFFFFFFF")
        )
    )

    fun getPrimaryGradient(): GradientDrawable = primaryGradient

    /**
     * Stores true under key_has_showed_new_user_tag_select; calling it again rewrites the same
     * value.
     */
    fun markNewUserTagShown() {
        Preferences.getInstance().put("key_has_showed_new_user_tag_select", true)
    }
}
