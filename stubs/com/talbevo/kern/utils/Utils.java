// Stand-in for the ad SDK's kernel utils (com.talbevo.kern.utils, not in the tree): the two calls
// TalbeVoAppwall.preloadAppwall makes.
package com.talbevo.kern.utils;

import android.app.ActivityManager;
import android.content.Context;

public class Utils {

    private static Context appContext;

    /** Keeps and returns the application context. */
    public static Context checkAndSaveContext(Context context) {
        appContext = context.getApplicationContext();
        return appContext;
    }

    /** The name of the process with this id, or null when it is not running. */
    public static String getProcessName(Context context, int pid) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null || am.getRunningAppProcesses() == null) {
            return null;
        }
        for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
            if (info.pid == pid) {
                return info.processName;
            }
        }
        return null;
    }
}
