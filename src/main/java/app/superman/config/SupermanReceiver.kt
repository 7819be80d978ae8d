/*
 * A broadcast receiver that runs ConfigSync.syncConfig, uploading the current remote config to the
 * provider, when an intent with its action arrives. ConfigProvider registers it after test mode is
 * confirmed.
 */
package app.superman.config

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.text.TextUtils

/**
 * Broadcast receiver
 */
class SupermanReceiver: BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        // Any other action, or a null intent, is ignored.
        if(TextUtils.equals(intent?.action, ACTION)) {
            ConfigSync.syncConfig()
        }
    }

    companion object {
        private const val ACTION = "com.bratelio.sticker.superman"

        /**
         * Registers the receiver
         */
        fun register(context: Context?) {
            // From API 34, dynamic registration needs an export flag; RECEIVER_EXPORTED lets other
            // apps send this action. Errors on this branch are swallowed.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                //registers receiver
                context?.apply {
                    try {
                        registerReceiver(SupermanReceiver(), IntentFilter(ACTION), Context.RECEIVER_EXPORTED)
                    } catch (e: Exception) { }
                }
            } else {
                // A null context leaves the receiver unregistered.
                context?.registerReceiver(SupermanReceiver(), IntentFilter(ACTION))
            }
        }
    }
}
