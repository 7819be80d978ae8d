/*
 * Logs each paid event as one line with the ad's placement id, level, value, currency and
 * precision, and skips a null ad or value. One eager instance is shared through getInstance.
 */
package app.ad.stats;

import com.google.android.gms.ads.AdValue;

import ads2.AdWrapper;
import app.util2.Logger;

/** Reports the paid events the networks send, with the placement the ad belongs to. */
public class AdRevenueTracker {
    private static final String TAG = "AD.Revenue";
    private static final AdRevenueTracker INSTANCE = new AdRevenueTracker();

    public static AdRevenueTracker getInstance() {
        return INSTANCE;
    }

    public void onAdPaid(AdWrapper ad, AdValue value) {
        if (ad == null || value == null) {
            return;
        }
        // Micros are millionths of the currency unit, so 2500 micros is 0.0025.
        Logger.info(TAG, "paid pid=" + ad.getPid() + " level=" + ad.getLevel() + " micros=" + value.getValueMicros()
                + " " + value.getCurrencyCode() + " precision=" + value.getPrecisionType());
    }
}
