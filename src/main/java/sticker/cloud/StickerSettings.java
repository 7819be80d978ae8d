/*
 * Static accessors for app-wide flags and counters kept in Preferences, plus one per-identifier
 * marker kept in AppContext values. Most methods read or write a single key, and their defaults
 * decide the state before anything is stored. getActiveDays and recordFirstIn combine keys with
 * expiring entries to count active days and to mark a fresh install.
 */
package sticker.cloud;

import app.util.StringUtils;

import app.AppContext;

import app.util2.Logger;

import prefs.Preferences;

public class StickerSettings {

    /**
     * Counts active days. When the G_Active_Day_Ext marker is missing or expired, it is stored
     * again for 86400000 ms (24 hours) and the counter is increased, and the method returns what
     * increase returns. Otherwise it reads the stored count, defaulting to 1. The counter
     * therefore rises at most once per 24-hour marker window.
     */
    public static int getActiveDays() {
        if (!Preferences.getInstance().getBoolean("G_Active_Day_Ext", false)) {
            Preferences.getInstance().putWithExpiry("G_Active_Day_Ext", 86400000L, Boolean.TRUE);
            return Preferences.getInstance().increase("G_Active_Day");
        }
        return Preferences.getInstance().getInt("G_Active_Day", 1);
    }

    /**
     * Returns true the first time an identifier is seen in AppContext values and marks it, then
     * false afterwards. Empty identifiers return true every time and are never marked.
     */
    public static boolean checkAndMarkCold(String identifier) {
        if (StringUtils.isEmpty(identifier)) return true;
        String key = "cold_" + identifier;
        boolean option = AppContext.getValue(key) != null;
        if (option) return false;
        AppContext.putValue(key, Boolean.TRUE);
        return true;
    }

    /**
     * The first call finds no G_First_In key and stores true; every later call finds the key and
     * stores false. While the value is true, the first-day flag is set for 43200000 ms (12 hours),
     * the first entry time is saved and the protect state is set to 1. These values are therefore
     * written only on that first call.
     */
    public static void recordFirstIn() {
        boolean removed = Preferences.getInstance().contains("G_First_In");
        Preferences.getInstance().put("G_First_In", !removed);
        if (StickerSettings.isFirstIn()) {
            Preferences.getInstance().putWithExpiry("G_First_Day", 43200000L, Boolean.TRUE);
            Preferences.getInstance().put("G_First_Enter_Time", System.currentTimeMillis());
            Preferences.getInstance().put("NEW_USER_WA_PROTECT_STATE", 1);
            Logger.debug("GlobalSettings", "setFirstIn");
        }
    }

    public static void disableLocalTip() {
        Preferences.getInstance().put("G_Sticker_Local_Tip_Enable", Boolean.FALSE);
    }

    public static void enablePackLocal() {
        Preferences.getInstance().put("G_Pack_Local_Enable", Boolean.TRUE);
    }

    public static void enableGallery() {
        Preferences.getInstance().put("G_Sticker_Gallery_Enable", Boolean.TRUE);
    }

    public static void enableStickerLocal() {
        Preferences.getInstance().put("G_Sticker_Local_Enable", Boolean.TRUE);
    }

    public static long getFirstEnterTime() {
        return Preferences.getInstance().getLong("G_First_Enter_Time", 0L);
    }

    public static int getProtectState() {
        return Preferences.getInstance().getInt("NEW_USER_WA_PROTECT_STATE", 0);
    }

    /**
     * Increments G_Pack_Download_Count by one through increase.
     */
    public static void resetPackDownloadCount() {
        Preferences.getInstance().increase("G_Pack_Download_Count");
    }

    public static boolean isFirstDay() {
        return Preferences.getInstance().getBoolean("G_First_Day", false);
    }

    public static boolean isFirstIn() {
        return Preferences.getInstance().getBoolean("G_First_In", true);
    }

    public static boolean isEditClicked() {
        return Preferences.getInstance().getBoolean("new_feature_edit_clicked", false);
    }

    public static boolean isPackLocalEnabled() {
        return Preferences.getInstance().getBoolean("G_Pack_Local_Enable", false);
    }

    public static boolean isGalleryEnabled() {
        return Preferences.getInstance().getBoolean("G_Sticker_Gallery_Enable", false);
    }

    public static boolean isStickerLocalEnabled() {
        return Preferences.getInstance().getBoolean("G_Sticker_Local_Enable", false);
    }

    public static boolean isStickerLocalTipEnabled() {
        return Preferences.getInstance().getBoolean("G_Sticker_Local_Tip_Enable", true);
    }

    public static void markFeatureClicked() {
        Preferences.getInstance().put("new_feature_clicked", Boolean.TRUE);
    }

    public static void markEditClicked() {
        Preferences.getInstance().put("new_feature_edit_clicked", Boolean.TRUE);
    }

    public static void setProtectState(int state) {
        Preferences.getInstance().put("NEW_USER_WA_PROTECT_STATE", state);
    }


    /** True once the user has connected the WhatsApp sticker folder (tapped scan and allowed). */
    public static boolean isConnected() {
        return Preferences.getInstance().getBoolean("G_Sticker_Wa_Connected", false);
    }

    public static void setConnected() {
        Preferences.getInstance().put("G_Sticker_Wa_Connected", Boolean.TRUE);
    }

    /** Defaults to true until disableWaTip stores false. */
    public static boolean isWaTipEnabled() {
        return Preferences.getInstance().getBoolean("G_Sticker_Wa_Tip_Enable", true);
    }

    public static void disableWaTip() {
        Preferences.getInstance().put("G_Sticker_Wa_Tip_Enable", Boolean.FALSE);
    }
}
