/*
 * Decides whether a toast of a given numeric type may be shown, and records when one was shown.
 * State is kept in Preferences as a count and a timestamp per type.
 */
package sticker.helper;

import android.util.Pair;

import app.bookmark2.KeyboardUtils;
import app.config.ConfigLoader;
import prefs.Preferences;

public class ToastHelper {
    /**
     * Type 1 depends only on KeyboardUtils, type 2 is always allowed, and any type other than 0, 1
     * or 2 is refused. For type 0, the time since the stored show time is compared with a
     * ConfigLoader interval. With nothing stored the time is 0, so the elapsed time is the full
     * current epoch milliseconds.
     */
    public static boolean shouldShowToast(int type) {
        Pair<Long, Long> config;
        switch (type) {
            case 1:
                return !KeyboardUtils.isEnabled();
            case 0:
                int showCount = Preferences.getInstance().getInt("s_toast_join_a", 0);
                long showTime = Preferences.getInstance().getLong("s_toast_join_t", 0L);
                config = ConfigLoader.getInstance().getJoinToastInterval();
                // A stored value of 0 is checked against the second interval, any other against the first
                return showCount == 0
                        ? (System.currentTimeMillis() - showTime) > config.second
                        : (System.currentTimeMillis() - showTime) > config.first;
            case 2:
                return true;
        }
        return false;
    }

    /**
     * Only type 0 asks ConfigLoader; every other type returns true.
     */
    public static boolean isToastEnabled(int type) {
        switch (type) {
            case 0:
                return ConfigLoader.getInstance().isJoinToastCancelable();
        }
        return true;
    }

    /**
     * recType is the value shouldShowToast tests against zero for type 0. Types other than 0 and 2
     * record nothing.
     */
    public static void recordToastShown(int type, int recType) {
        if (type == 0) {
            Preferences.getInstance().putInt("s_toast_join_a", recType);
            Preferences.getInstance().putLong("s_toast_join_t", System.currentTimeMillis());
        } else if (type == 2) {
            Preferences.getInstance().putInt("s_toast_subscription_a", recType);
            Preferences.getInstance().putLong("s_toast_subscription_t", System.currentTimeMillis());
        }
    }
}
