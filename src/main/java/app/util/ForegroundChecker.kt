/*
 * Answers whether this app's process is currently the foreground one by asking the keyguard
 * manager and then the activity manager. Any exception yields false.
 */
package app.util

import android.app.ActivityManager
import android.app.KeyguardManager
import android.content.Context
import android.os.Process
import android.os.SystemClock
import app.AppContext
import com.google.android.gms.common.util.PlatformVersion

object ForegroundChecker {
    @JvmStatic
    fun isAppInForeground(): Boolean {
        try {
            val keyguardManager = AppContext.context
                .getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager
            // A locked screen counts as background, even if the process would rank as foreground.
            if (keyguardManager.inKeyguardRestrictedInputMode()) {
                return false
            }
            if (!PlatformVersion.isAtLeastLollipop()) {
                SystemClock.sleep(10)
            }
            val myPid = Process.myPid()
            val manager =
                AppContext.context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            // Returns false when there is no process list, and also when no entry matches our pid.
            val processes = manager.runningAppProcesses ?: return false
            for (process in processes) {
                if (process.pid == myPid) {
                    // Only IMPORTANCE_FOREGROUND counts, so visible or service importance returns
                    // false.
                    return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                }
            }
        } catch (_: Exception) {
        }
        return false
    }
}
