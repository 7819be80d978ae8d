/*
 * Holds the resource ids that style RecoveryDialog and decides whether to show it. show reads a
 * "diversion_app" JSON string and parses it into a DiversionPrompt, returning false when the
 * string is empty or parsing fails. It returns true without a new dialog when one is already
 * attached to the activity. Otherwise it shows at most once per process and only while the stored
 * count for the prompt's version is below its coldShowCount. The current dialog stays in dialog
 * until RecoveryDialog.onDismiss clears it.
 */
package app.browser

import android.text.TextUtils
import android.util.Log
import androidx.fragment.app.FragmentActivity
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.calrolin.libs.recovery.R
import app.superman.config.ConfigProvider
import prefs.Preferences

object RecoveryManager {
    val bgDrawable = R.drawable.recovery_bg
    val titleColor = R.color.recovery_text_color
    val titleSize = R.dimen.recovery_title_size
    val titleFont = R.font.recovery_title_font

    val bodyColor = titleColor
    val bodyFont = R.font.recovery_body_font
    val bodySize = R.dimen.recovery_body_size

    val iconRes = R.drawable.recovery_icon

    /**
     * okBtnBg is the only style id that can be changed; setOkBtnBg returns the manager for
     * chaining.
     */
    var okBtnBg = R.drawable.recovery_ok_btn_bg
        private set
    val buttonFont = titleFont
    val buttonColor = R.color.recovery_button_color
    val buttonSize = R.dimen.recovery_button_size

    private var dialog: RecoveryDialog? = null
    private var shownThisLaunch = false

    fun setOkBtnBg(okBtnBg: Int): RecoveryManager {
        RecoveryManager.okBtnBg = okBtnBg
        return RecoveryManager
    }

    fun setDialog(dialog: RecoveryDialog?) {
        RecoveryManager.dialog = dialog
    }

    fun show(
        activity: FragmentActivity,
        remoteConfig: FirebaseRemoteConfig?,
        listener: DiversionListener?
    ): Boolean {
        val config = remoteConfig ?: FirebaseRemoteConfig.getInstance()
        var json = ""
        // The provider is tried first, and remote config is read only if the provider throws; a
        // null from the provider gives "" and no fallback.
        try {
            json = ConfigProvider.getProviderValue("diversion_app") ?: ""
        } catch (_: Throwable) {
            try {
                json = config.getString("diversion_app")
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        if (TextUtils.isEmpty(json)) return false
        // An unparseable prompt returns false, just like an empty string.
        val recovery = DiversionPrompt.parse(json) ?: return false

        // already showing?
        val attached = activity.supportFragmentManager.fragments
        val showing = attached.mapNotNull { it as? RecoveryDialog }
        // An already-attached dialog counts as shown, and this happens before the gate, so the
        // launch count is not incremented.
        if (showing.isNotEmpty()) return true

        // cold launch gate
        val coldKey = "lib_recovery_v${recovery.version}_cold_show_count"
        if (shownThisLaunch || Preferences.getInstance().getInt(coldKey, 0) >= recovery.coldShowCount) return false
        // The flag and counter are set before showing, so a second call in the same process is
        // refused even if showing fails.
        shownThisLaunch = true
        Preferences.getInstance().increment(coldKey)

        // dismiss a previous instance that is still showing
        dialog?.let { d ->
            if (d.dialog?.isShowing == true) {
                // dismissAllowingStateLoss does not throw when the activity has already saved its
                // state.
                d.dismissAllowingStateLoss()
                dialog = null
                Log.d("ReManager", "detached")
            }
        }

        // create calls the listener's onShown at this point, before show runs.
        dialog = RecoveryDialog.create(recovery, listener)
        dialog?.show(activity.supportFragmentManager, "Recovery")
        return true
    } 
    /**
     * Passing null makes show fall back to FirebaseRemoteConfig.getInstance().
     */
    fun showWithDefaultConfig(
        activity: FragmentActivity,
        listener: DiversionListener?
    ): Boolean = show(activity, null, listener)
}
