package tools

import android.app.Activity
import app.AppContext
import app.util.ToastUtils
import com.style.sticker.R
import prefs.Preferences
import sticker.helper.LocalPackChecker

/** The one-time tip, after a pack is added to WhatsApp, on where to find it there. */
object AddedGuide {
    @JvmStatic
    fun shouldShow(packIdentifier: String): Boolean =
        LocalPackChecker.isPackAdded(AppContext.getContext(), packIdentifier) &&
            !Preferences.getInstance().getBooleanOrDefault("added_guide_$packIdentifier", false)

    @JvmStatic
    fun show(activity: Activity, packIdentifier: String) {
        Preferences.getInstance().put("added_guide_$packIdentifier", true)
        ToastUtils.showLongRes(activity, R.string.added_guide_tip)
    }
}
