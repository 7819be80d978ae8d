package messaging;

import android.os.Bundle;
import android.text.TextUtils;

/**
 * The notification part of a push: FCM's "gcm.n.*" / "gcm.notification.*" extras. A key is looked
 * up as given, then under both prefixes, so "title", "gcm.n.title" and "gcm.notification.title"
 * read the same value.
 */
public class NotificationParams {

    private static final String PREFIX = "gcm.n.";
    private static final String PREFIX_LONG = "gcm.notification.";

    private final Bundle bundle;

    public NotificationParams(Bundle bundle) {
        this.bundle = bundle == null ? new Bundle() : bundle;
    }

    /** Whether the push carries a notification to show ("gcm.n.e" = 1 or any notification key). */
    public static boolean isNotification(Bundle bundle) {
        if (bundle == null) {
            return false;
        }
        if ("1".equals(bundle.getString(PREFIX + "e")) || "1".equals(bundle.getString(PREFIX_LONG + "e"))) {
            return true;
        }
        for (String key : bundle.keySet()) {
            if (key.startsWith(PREFIX) || key.startsWith(PREFIX_LONG)) {
                return true;
            }
        }
        return false;
    }

    public Bundle getBundle() {
        return bundle;
    }

    public String getString(String key) {
        Object value = bundle.get(key);
        if (value == null) {
            String bare = key.startsWith(PREFIX_LONG) ? key.substring(PREFIX_LONG.length())
                    : key.startsWith(PREFIX) ? key.substring(PREFIX.length()) : key;
            value = bundle.get(PREFIX + bare);
            if (value == null) {
                value = bundle.get(PREFIX_LONG + bare);
            }
        }
        return value == null ? null : String.valueOf(value);
    }

    /** The value as a number, or null when missing or not a number. */
    public Integer getInteger(String key) {
        String value = getString(key);
        if (TextUtils.isEmpty(value)) {
            return null;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
