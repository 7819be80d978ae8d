/*
 * Queries PackageManager about installed apps and turns each lookup failure into a fallback value
 * instead of an exception. On newer Android versions the answers also depend on which packages
 * this app is allowed to see.
 */
package app.util;

import android.content.Context;

public class PackageUtils {
    /**
     * Tries three fixed package names in order and returns the first one found, or an empty string
     * if none is installed.
     */
    public static String getWhatsAppPackage(Context context) {
        try {
            return context.getPackageManager().getPackageInfo("com.whatsapp", 0).packageName;
        } catch (Throwable th) {
        }
        try {
            return context.getPackageManager().getPackageInfo("com.gbwhatsapp", 0).packageName;
        } catch (Exception e) {
        }
        try {
            return context.getPackageManager().getPackageInfo("com.whatsapp.w4b", 0).packageName;
        } catch (Throwable th2) {
            return "";
        }
    }

    public static Integer getVersionCode(Context context, String pkg) {
        if (StringUtils.isEmpty(pkg)) {
            return null;
        }
        try {
            // null means an empty name or a failed lookup.
            return Integer.valueOf(context.getPackageManager().getPackageInfo(pkg, 0).versionCode);
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean isPackageInstalled(Context context, String pkg) {
        try {
            context.getPackageManager().getApplicationInfo(pkg, 0);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** 0: not installed, 1: installed and enabled, 2: installed but disabled. */
    public static int getAppStatus(Context context, String pkg) {
        try {
            android.content.pm.ApplicationInfo info = context.getPackageManager().getApplicationInfo(pkg, 0);
            return info.enabled ? 1 : 2;
        } catch (Exception e) {
            // Any exception, not only a missing package, is reported as 0.
            return 0;
        }
    }
}
