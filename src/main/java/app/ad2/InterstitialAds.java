/*
 * Tracks two separate interstitial flags. One is "main_interstitial_ad_showed" in Preferences,
 * which can carry an expiry; canShowInterstitial allows a show only while it is false. The other
 * is the in-memory "interstitial_ad_showing" entry in AppContext. Clearing the stored flag is
 * queued through ThreadUtils with zero delay rather than written inline.
 */
package app.ad2;

import app.util.ThreadUtils;
import task.BackgroundTask;
import app.AppContext;
import prefs.Preferences;

public class InterstitialAds {

    public static void clearInterstitialShown() {
        ThreadUtils.runDelayed(new BackgroundTask() {
            @Override
            public void run() {
                Preferences.getInstance().put("main_interstitial_ad_showed", false);
            }
        }, 0L);
    }

    public static boolean isInterstitialShowing() {
        // A missing entry or any non-Boolean value counts as not showing.
        Object value = AppContext.get("interstitial_ad_showing");
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        return false;
    }

    public static void markInterstitialShown(long expire) {
        try {
            // Failures are swallowed, so the flag can silently stay unset.
            Preferences.getInstance().putWithExpiry("main_interstitial_ad_showed", expire, true);
        } catch (Exception e) {
        }
    }

    public static void setInterstitialShowing(boolean value) {
        AppContext.put("interstitial_ad_showing", value);
    }

    public static boolean canShowInterstitial() {
        boolean z = false;
        try {
            // An absent flag counts as not shown. If reading preferences throws, z stays false and
            // showing is refused.
            if (!Preferences.getInstance().getBoolean("main_interstitial_ad_showed", false)) {
                z = true;
            }
        } catch (Exception e) {
        }
        return z;
    }
}
