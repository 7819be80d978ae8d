package app.deeplink;

import prefs.Preferences;

/**
 * A deep link kept for the main screen (from an install or ad source) until it is used once.
 */
public final class DeferredDeepLinkStore {

    private static final String KEY = "deferred_deep_link";

    private DeferredDeepLinkStore() {
    }

    /** The stored link, removed as it is read; null when there is none. */
    public static String consumeDeepLink() {
        String link = Preferences.getInstance().getString(KEY);
        if (link != null) {
            Preferences.getInstance().remove(KEY);
        }
        return link;
    }
}
