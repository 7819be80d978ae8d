/*
 * Reads a pack's star value from Preferences by identifier, giving 0 when none is stored.
 */
package app.sticker3;

import prefs.Preferences;

public class LocalPackStarStore {

    public static int getLocalPackStar(String identifier) {
        return Preferences.getInstance().getInt("local_pack_star_" + identifier, 0);
    }

}
