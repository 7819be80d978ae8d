/*
 * Reads ad settings from two JSON strings held by ConfigLoader: a per-position map from
 * getAdPosConf and a common settings object from getAdCommonConf. Each getter parses its string
 * again on every call and catches any Exception, returning a fixed fallback, so no parse or lookup
 * error escapes to callers. Getters that use optLong or optBoolean apply their default both when
 * the key is missing and when parsing fails, and most of them log the failure. Getters that use
 * getLong throw on a missing or non-numeric key and fall silently to their catch value. The
 * methods after the naming note only forward to the earlier getters.
 */
package app.ad2;

import android.text.TextUtils;
import android.util.Pair;

import app.config.ConfigLoader;
import ads2.AdInfo;
import ads4.AdUtils;
import app.util2.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdConfig {

    /**
     * Maps the "_channel" config string to a network. The stored names are lowercase, and matches
     * lowercases its argument before comparing, so "MAX" and "max" both match MAX.
     */
    public enum AdChannel {
        ADMOB("admob"),
        MAX("max");

        private final String channel;

        AdChannel(String channel) {
            this.channel = channel;
        }

        public boolean matches(String channel) {
            // A null argument throws NullPointerException here, because toLowerCase is called
            // before the comparison.
            return TextUtils.equals(channel.toLowerCase(), this.channel);
        }
    }

    /**
     * Strips the fragment from posId and uses the result as the key into the position map. The
     * original posId and the array found under that key both go to AdInfo.parseArray. optJSONArray
     * yields null when the key is absent or is not an array. Malformed JSON or any other exception
     * is logged, and the method returns null.
     */
    public static AdInfo getAdInfo(String posId) {
        try {
            return AdInfo.parseArray(posId,
                    new JSONObject(ConfigLoader.getInstance().getAdPosConf()).optJSONArray(AdUtils.stripFragment(posId)));
        } catch (Exception e) {
            Logger.e("AD.AdConfig", "getAdInfo", e);
            return null;
        }
    }

    public static AdChannel getAdChannel() {
        // ADMOB is the fallback. It is kept when the key is absent, because optString then gives
        // "", which matches no entry. It is also kept when the value is unknown or the JSON fails
        // to parse.
        AdChannel ret = AdChannel.ADMOB;
        try {
            JSONObject o = new JSONObject(ConfigLoader.getInstance().getAdPosConf());
            String channel = o.optString("_channel").toLowerCase();
            // Example: "_channel":"Max" is lowercased to "max", which matches MAX, and the loop
            // stops there.
            for (AdChannel e : AdChannel.values()) {
                if (e.matches(channel)) {
                    ret = e;
                    break;
                }
            }
        } catch (Exception e) {
            Logger.e("AD.AdConfig", "getAdInfo", e);
        }
        return ret;
    }

    public static long getAdRefreshInterval() {
        try {
            // The default of 12000 applies both when "refresh_interval" is absent and when the
            // common config cannot be parsed.
            return new JSONObject(ConfigLoader.getInstance().getAdCommonConf()).optLong("refresh_interval", 12000L);
        } catch (Exception e) {
            Logger.e("AD.AdConfig", "getAdRefreshInterval", e);
            return 12000L;
        }
    }

    public static long getCachePeriodTime() {
        try {
            return new JSONObject(ConfigLoader.getInstance().getAdCommonConf()).optLong("cache_time", 3600000L);
        } catch (Exception e) {
            Logger.e("AD.AdConfig", "getCachePeriodTime", e);
            return 3600000L;
        }
    }

    public static long getDefaultTimeout() {
        try {
            return new JSONObject(ConfigLoader.getInstance().getAdCommonConf()).optLong("timeout", 600000L);
        } catch (Exception e) {
            Logger.e("AD.AdConfig", "getDefaultTimeout", e);
            return 600000L;
        }
    }

    public static long getMIAdShowInterval() {
        try {
            return new JSONObject(ConfigLoader.getInstance().getAdCommonConf()).optLong("mi_ad_interval", 600000L);
        } catch (Exception e) {
            Logger.e("AD.AdConfig", "getMIAdShowInterval", e);
            return 600000L;
        }
    }

    public static long getMmciAdBegin() {
        try {
            // getLong throws when "mmci_ad_begin" is missing, so a missing key gives 0 without
            // logging, unlike the optLong getters above.
            return new JSONObject(ConfigLoader.getInstance().getAdCommonConf()).getLong("mmci_ad_begin");
        } catch (Exception e) {
            return 0L;
        }
    }

    public static long getMmciAdRate() {
        try {
            return new JSONObject(ConfigLoader.getInstance().getAdCommonConf()).getLong("mmci_ad_rate");
        } catch (Exception e) {
            return 0L;
        }
    }

    public static long getOpenAdInterval() {
        try {
            // The fallback is Integer.MAX_VALUE widened to long, which is 2147483647, not
            // Long.MAX_VALUE.
            return new JSONObject(ConfigLoader.getInstance().getAdCommonConf()).optLong("open_ad_interval", Integer.MAX_VALUE);
        } catch (Exception e) {
            Logger.e("AD.AdConfig", "getOpenAdInterval", e);
            return Integer.MAX_VALUE;
        }
    }

    /**
     * Enable flag and style of the "pdd1" setting; (false, 0) when it is missing.
     */
    public static Pair<Boolean, Integer> getPdd1Setting() {
        try {
            // optJSONObject returns null when "pdd1" is absent. The next line then throws
            // NullPointerException, which the catch turns into (false, 0). When "style" is
            // missing, optInt gives 0.
            JSONObject o = new JSONObject(ConfigLoader.getInstance().getAdCommonConf()).optJSONObject("pdd1");
            return new Pair<>(o.optBoolean("enable", false), o.optInt("style"));
        } catch (Exception e) {
            Logger.e("AD.AdConfig", "getDefaultTimeout", e);
            return new Pair<>(false, 0);
        }
    }

    public static long getPageChangeAdBegin() {
        try {
            return new JSONObject(ConfigLoader.getInstance().getAdCommonConf()).getLong("page_change_ad_begin");
        } catch (Exception e) {
            return 0L;
        }
    }

    public static long getPageChangeAdRate() {
        try {
            return new JSONObject(ConfigLoader.getInstance().getAdCommonConf()).getLong("page_change_ad_rate");
        } catch (Exception e) {
            return 0L;
        }
    }

    /**
     * There are three outcomes. The method returns null when the common config string is null or
     * empty. It returns an empty list when the key is absent or parsing fails. Otherwise it
     * returns every array element converted with optString, so a numeric id such as 12 becomes
     * "12". Failures are logged at debug level only.
     */
    public static List<String> getPriorityDisplayPids() {
        try {
            String ret = ConfigLoader.getInstance().getAdCommonConf();
            if (TextUtils.isEmpty(ret)) return null;
            JSONArray array = new JSONObject(ret).optJSONArray("priority_display_pids");
            if (array == null) return Collections.emptyList();
            List<String> pids = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                pids.add(array.optString(i));
            }
            return pids;
        } catch (Exception e) {
            Logger.d("AD.AdConfig", "getPriorityDisplayPids: " + e);
            return Collections.emptyList();
        }
    }

    /**
     * Enable flag and style of the "sdd1" setting; (false, 0) when it is missing.
     */
    public static Pair<Boolean, Integer> getSdd1Setting() {
        try {
            // As in getPdd1Setting, a missing "sdd1" object leads to a caught NullPointerException
            // and the result (false, 0).
            JSONObject o = new JSONObject(ConfigLoader.getInstance().getAdCommonConf()).optJSONObject("sdd1");
            return new Pair<>(o.optBoolean("enable", false), o.optInt("style"));
        } catch (Exception e) {
            Logger.e("AD.AdConfig", "getDefaultTimeout", e);
            return new Pair<>(false, 0);
        }
    }

    public static boolean isQd1Style() {
        try {
            // True only when "ad_qd1_style" is exactly 1. A missing or non-numeric value throws
            // and gives false.
            return new JSONObject(ConfigLoader.getInstance().getAdCommonConf()).getLong("ad_qd1_style") == 1;
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isAutoReplace() {
        try {
            // Defaults to true, so replacement stays on when the key is absent or the config is
            // unreadable.
            return new JSONObject(ConfigLoader.getInstance().getAdCommonConf()).optBoolean("auto_replace", true);
        } catch (Exception e) {
            Logger.e("AD.AdConfig", "isAutoReplace", e);
            return true;
        }
    }

    public static int getPacAdShowBegin() {
        try {
            // The long is cast to int, so values outside the int range lose their high bits. A
            // missing key gives 2.
            return (int) new JSONObject(ConfigLoader.getInstance().getAdCommonConf()).getLong("pac_ad_show_begin");
        } catch (Exception e) {
            return 2;
        }
    }

    public static int getPacAdShowInterval() {
        try {
            // A missing or unreadable "pac_ad_show_interval" gives 5.
            return (int) new JSONObject(ConfigLoader.getInstance().getAdCommonConf()).getLong("pac_ad_show_interval");
        } catch (Exception e) {
            return 5;
        }
    }

    public static int getSdAdShowBegin() {
        try {
            return (int) new JSONObject(ConfigLoader.getInstance().getAdCommonConf()).getLong("sd_ad_show_begin");
        } catch (Exception e) {
            return 2;
        }
    }

    public static int getSdAdShowInterval() {
        try {
            return (int) new JSONObject(ConfigLoader.getInstance().getAdCommonConf()).getLong("sd_ad_show_interval");
        } catch (Exception e) {
            return 5;
        }
    }

    // Names the callers use for the settings above.

    public static AdInfo getAdInfo2(String posId) {
        return getAdInfo(posId);
    }

    /** The "pdd1" detail ad setting. */
    public static Pair<Boolean, Integer> getDetailAdSwitch() {
        return getPdd1Setting();
    }

    public static long getAdShowInterval() {
        // Reads "mi_ad_interval"; there is no separate key for this name.
        return getMIAdShowInterval();
    }

    public static boolean getIsQd1Style() {
        return isQd1Style();
    }

    /** Sticker downloads before the first "sd" ad, then between ads. */
    public static int getStickerDownloadMinCount() {
        return getSdAdShowBegin();
    }

    public static int getStickerDownloadInterval() {
        return getSdAdShowInterval();
    }

    /** Packs added from the preview before the first "pac" ad, then between ads. */
    public static int getPackPreviewAddSuccessMinCount() {
        return getPacAdShowBegin();
    }

    public static int getPackPreviewAddSuccessInterval() {
        return getPacAdShowInterval();
    }
}
