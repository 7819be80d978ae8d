/*
 * Hands the given tags to Preferences as a string array under "custom_tags".
 */
package app.sticker3;

import prefs.Preferences;

public class CustomTagStore {

    public static void saveCustomTags(String... tags) {
        Preferences.getInstance().putStringArray("custom_tags", tags);
    }

}
