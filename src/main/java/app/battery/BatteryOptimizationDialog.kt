/*
 * The companion decides whether to show the prompt and records that it was shown. show writes the
 * flag before displaying, so a dismissed or rotated-away dialog is still never offered again. The
 * dialog is a plain AlertDialog whose cancel button only closes it.
 */
package app.battery

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.PowerManager
import android.provider.Settings
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.style.sticker.R
import prefs.Preferences

/**
 * Asks once, after a pack was added, to exempt the app from battery optimisation; the button
 * opens the system's battery optimisation settings.
 */
class BatteryOptimizationDialog : DialogFragment() {

    companion object {
        private const val SHOWN_KEY = "battery_optimization_dialog_shown"

        @JvmStatic
        fun shouldShow(context: Context): Boolean {
            // isIgnoringBatteryOptimizations exists only from API 23, so older devices never see
            // the prompt.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return false
            if (Preferences.getInstance().getBoolean(SHOWN_KEY, false)) return false
            // If the service lookup gives null or another type, the prompt is not shown.
            val pm = context.getSystemService(Context.POWER_SERVICE) as? PowerManager ?: return false
            return !pm.isIgnoringBatteryOptimizations(context.packageName)
        }

        @JvmStatic
        fun show(manager: FragmentManager) {
            Preferences.getInstance().putBoolean(SHOWN_KEY, true)
            BatteryOptimizationDialog().show(manager, "battery_optimization")
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(requireContext())
            .setMessage(R.string.battery_optimization_message)
            .setPositiveButton(R.string.battery_optimization_open) { _, _ ->
                runCatching { startActivity(Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS)) }
            }
            .setNegativeButton(android.R.string.cancel, null)
            .create()
}
