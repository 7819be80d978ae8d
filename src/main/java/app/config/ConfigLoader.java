/*
 * Reads every remote setting the app uses from Firebase Remote Config. The constructor of the
 * single instance registers DEFAULTS as in-app fallbacks and starts a fetch-and-activate. Each
 * public getter passes a fixed key to one of the private readers str, num, integer or flag, or to
 * the JSON helpers built on str. Those readers return the DEFAULTS value while the key's source is
 * still static, and otherwise ask ConfigProvider. JSON-typed getters parse on every call and fall
 * back to an empty or default object when the text is empty or malformed, logging parse failures;
 * the loader keeps no parsed results.
 */
package app.config;

import com.bratelio.sticker.moudle.stickers.TabTag;
import android.text.TextUtils;
import android.util.Pair;

import com.bratelio.sticker.data.config.FenmeNixConfig;
import com.bratelio.sticker.data.config.HttpApisConf;
import com.bratelio.sticker.moudle.maker.anim.entity.MakerEmojiMemeTab;
import com.bratelio.sticker.moudle.maker.kit.KitCenterContentConfig;
import com.bratelio.sticker.moudle.maker.kit.KitCenterContentConfigJsonAdapter;
import com.squareup.moshi.Moshi;
import com.bratelio.sticker.moudle.tag.data.NewUserTagSelectConfig;
import com.bratelio.sticker.pojo.PlConfig;
import com.bratelio.sticker.pojo.SlConfig;
import com.bratelio.sticker.pojo.TopBanner;
import com.calrolin.common.data.JsonModels;
import com.calrolin.uc.Group;
import com.google.gson.reflect.TypeToken;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ThreadLocalRandom;

import app.superman.config.ConfigProvider;
import com.bratelio.sticker.data.config.AbConfig;
import app.util2.Logger;

/**
 * The remote-config and feature-flag reader. Every getter reads the remote config (through
 * ConfigProvider, which lets the debug companion app override values) under the snake_case form
 * of its name; {@link #DEFAULTS} holds the value each key has until a fetch brings another.
 */
public class ConfigLoader {

    private static final String TAG = "ConfigLoader";

    /** The defaults, registered with the remote config when the loader is created. */
    static final Map<String, Object> DEFAULTS = new LinkedHashMap<>();

    static {
        // texts and contacts
        DEFAULTS.put("artist_email", "");
        DEFAULTS.put("feedback_email", "");
        DEFAULTS.put("office_email", "");
        DEFAULTS.put("office_facebook", "");
        DEFAULTS.put("office_instagram", "");
        DEFAULTS.put("office_whatsapp", "");
        DEFAULTS.put("android_package", "");
        DEFAULTS.put("api_bucket", "");
        DEFAULTS.put("api_version", "v1");
        DEFAULTS.put("brand_type", "");
        DEFAULTS.put("ios_link", "");
        DEFAULTS.put("meme_icon_url", "");
        DEFAULTS.put("meme_text", "");
        DEFAULTS.put("sd_spread", "");
        DEFAULTS.put("sd_spread_diy", "");
        DEFAULTS.put("share_ios_id", "");
        DEFAULTS.put("share_link", "");
        DEFAULTS.put("default_share_link", "");
        DEFAULTS.put("tenor_api_key", "");
        DEFAULTS.put("wa_session_push_apps", "");
        DEFAULTS.put("x_abtest", "");
        DEFAULTS.put("sd_send_queue", "");
        DEFAULTS.put("spd_send_queue", "");
        // These JSON keys default to "{}" or "[]" so that parsing the default succeeds. Keys left
        // at "" rely on the empty-text checks in the readers instead.
        DEFAULTS.put("maker_result_send_queue", "{}");
        DEFAULTS.put("random_texts_json", "[]");
        DEFAULTS.put("random_text_e", "[]");
        DEFAULTS.put("random_text_d", "[]");
        DEFAULTS.put("pick_emotion_list", "{}");
        DEFAULTS.put("app_family", "[]");
        DEFAULTS.put("pkg_install_detect", "{}");
        DEFAULTS.put("app_entrance", "{}");
        DEFAULTS.put("editor_choice_header_config", "");
        DEFAULTS.put("main_recommend_conf", "{}");
        DEFAULTS.put("user_group", "");
        DEFAULTS.put("fenme_nix_config", "");
        DEFAULTS.put("pl_config", "");
        DEFAULTS.put("sl_config", "[]");
        DEFAULTS.put("top_banners", "[]");
        DEFAULTS.put("sticker_tab_tags", "[]");
        // Two tabs with EMOJI selected, which getMakerEmojiMemeList parses until a remote value
        // replaces it.
        DEFAULTS.put("maker_emoji_meme_list", "[{\"tab\":\"EMOJI\",\"title\":\"Emoji\",\"select\":true},{\"tab\":\"MEME\",\"title\":\"Meme\"}]");
        DEFAULTS.put("new_user_tag_select_config", "");
        // JSON configs
        DEFAULTS.put("ad_common_conf", "{}");
        DEFAULTS.put("ad_feed_conf", "{}");
        DEFAULTS.put("ad_pos_conf", "{}");
        DEFAULTS.put("http_apis_conf", "");
        DEFAULTS.put("main_tab_conf", "");
        DEFAULTS.put("appwall_apps", "[]");
        DEFAULTS.put("main_hover_conf", "");
        DEFAULTS.put("drara_tix_request_conf", "");
        // times (ms unless named otherwise)
        DEFAULTS.put("bookmark_simulate_time", 3000L);
        DEFAULTS.put("sticker_simulate_time", 3000L);
        DEFAULTS.put("download_delay", 1000L);
        DEFAULTS.put("flash_time", 3000L);
        DEFAULTS.put("banner_auto_scroll_interval", 3000L);
        // 24 * 60 * 60 * 1000 = 86,400,000 ms, one day. The next line's 60 * 60 * 1000 = 3,600,000
        // ms, one hour.
        DEFAULTS.put("join_toast_interval_first", 24L * 60 * 60 * 1000);
        DEFAULTS.put("join_toast_interval_second", 60L * 60 * 1000);
        DEFAULTS.put("wa_session_push_dismiss", 10000L);
        DEFAULTS.put("wa_push_config_value", 0L);
        DEFAULTS.put("wa_session_push_apps_interval", 24L * 60 * 60 * 1000);
        DEFAULTS.put("api_expire_time", 60L * 60 * 1000);
        DEFAULTS.put("user_lifetime_dimension", 24L);
        // counts and limits
        DEFAULTS.put("free_download_count", 5L);
        DEFAULTS.put("robot_limit", 0L);
        DEFAULTS.put("drara_tix_request_count", 3L);
        DEFAULTS.put("remote_config_wa_count_limit", 3L);
        DEFAULTS.put("red_total_size", 0L);
        DEFAULTS.put("red_click_action", 0L);
        DEFAULTS.put("pd_column_count", 3L);
        DEFAULTS.put("gesture_see_detail_guide", 1L);
        DEFAULTS.put("gesture_swipe_up_guide", 1L);
        DEFAULTS.put("gesture_sd_click_here_guide", 1L);
        DEFAULTS.put("gesture_pd_click_here_guide", 1L);
        DEFAULTS.put("default_zero", 0L);
        // versions and languages
        DEFAULTS.put("version_code", 0L);
        DEFAULTS.put("content_lang2", 0L);
        DEFAULTS.put("content_lang_or_default", 0L);
        // styles and modes (0 = the first/plain variant)
        DEFAULTS.put("ad_view_mode", 0L);
        DEFAULTS.put("banner_stytle", "");
        DEFAULTS.put("make_flow", 0L);
        DEFAULTS.put("pack_details_switch", 0L);
        DEFAULTS.put("pack_list_make_pack", 0L);
        DEFAULTS.put("pd_collection_style", 0L);
        DEFAULTS.put("pgc_follow_login_state_check_is_open", 0L);
        DEFAULTS.put("sticker_choose_index", 0L);
        DEFAULTS.put("top_word_style", 0L);
        DEFAULTS.put("main_quit_config", 0L);
        DEFAULTS.put("group_hover_style", 0L);
        // Read by ratioOf as numerator:denominator, so 1:1.3 gives about 0.769 and the 1:0.7 below
        // gives about 1.429.
        DEFAULTS.put("list_ngallery_percent1", "1:1.3");
        DEFAULTS.put("list_ngallery_percent2", "1:0.7");
        // switches that are on unless the remote config turns them off
        DEFAULTS.put("always_enabled", true);
        DEFAULTS.put("auto_play_enabled", true);
        DEFAULTS.put("auto_play_preview", true);
        DEFAULTS.put("anim_supported", true);
        DEFAULTS.put("main_search_enabled", true);
        DEFAULTS.put("show_related", true);
        DEFAULTS.put("local_push_enabled", true);
        // switches that are off unless the remote config turns them on
        for (String key : new String[]{"ad_main_quit_reverse", "audit_mode", "bookmark_pack_enabled",
                "bookmark_select_enabled", "collection_in_big_image_sd", "collection_in_big_image_sp",
                "combine_main_quit_ad_pos", "dalve_ro_enabled", "detail_bookmark_entrance",
                "download_limit_enabled", "flash_ui_style", "join_toast_cancelable", "open_collection_in_pd",
                "open_pack_collection", "pd_pgc_info", "pop_banner", "save_to_pack_enabled",
                "save_to_pack_in_diy", "sd_pgc_info", "share_action_sheet_enabled", "tab_tenor_ngallery", "template_banner_disabled",
                "tester_login", "ucrop_segment_enabled", "user_erase_enabled", "wa_to_download", "list_flag"}) {
            // Every key in the array above gets false, so adding a name there gives a new switch
            // an off default.
            DEFAULTS.put(key, false);
        }
    }

    /** EU and EEA countries (ISO 3166 alpha-2). */
    private static final Set<String> EU_COUNTRIES = new HashSet<>(Arrays.asList(
            "AT", "BE", "BG", "HR", "CY", "CZ", "DK", "EE", "FI", "FR", "DE", "GR", "HU", "IE", "IT",
            "LV", "LT", "LU", "MT", "NL", "PL", "PT", "RO", "SK", "SI", "ES", "SE", "IS", "LI", "NO"));

    /** The one loader (Kotlin reads it as {@code ConfigLoader.instance}). */
    public static final ConfigLoader instance = new ConfigLoader();

    /**
     * Set once in the constructor and shared by every reader.
     */
    private final FirebaseRemoteConfig remoteConfig;

    /**
     * Runs during class initialization, because instance is a static field initializer. Static
     * initializers run in source order, so DEFAULTS is already filled here; moving instance above
     * the static block would register an empty map.
     */
    private ConfigLoader() {
        remoteConfig = FirebaseRemoteConfig.getInstance();
        // Defaults are registered before the fetch starts. setDefaultsAsync completes later, and
        // until then pendingDefault answers from DEFAULTS.
        remoteConfig.setDefaultsAsync(DEFAULTS);
        // The values of the last fetch become active as soon as the loader is first used.
        fetchAndActivate();
    }

    public static ConfigLoader getInstance() {
        return instance;
    }

    /** True when the device's country is in the EU/EEA. */
    public static boolean isEu() {
        // Uses the default locale's country, not the SIM or network. A locale with no country
        // gives an empty code, which is not in the set, so the result is false.
        return EU_COUNTRIES.contains(Locale.getDefault().getCountry().toUpperCase(Locale.ROOT));
    }

    /** Fetches the remote values and makes them active; the getters read them from then on. */
    public Task<Boolean> fetchAndActivate() {
        // Returns the Firebase task, which the constructor ignores. Callers can wait on it to know
        // when freshly fetched values are active.
        return remoteConfig.fetchAndActivate();
    }

    // ---- typed reads ----

    /** The value of DEFAULTS while the remote config has not yet stored them (first launch), else null. */
    private Object pendingDefault(String key) {
        // VALUE_SOURCE_STATIC means Remote Config has neither a remote nor a default value for the
        // key, as before setDefaultsAsync has finished. Keys absent from DEFAULTS give null here,
        // leaving each reader to ask ConfigProvider.
        if (remoteConfig.getValue(key).getSource() != FirebaseRemoteConfig.VALUE_SOURCE_STATIC) {
            return null;
        }
        return DEFAULTS.get(key);
    }

    private String str(String key) {
        Object def = pendingDefault(key);
        // A default of another type, such as a Long, falls through to ConfigProvider. A null from
        // ConfigProvider becomes "", so str never returns null.
        if (def instanceof String) {
            return (String) def;
        }
        String v = ConfigProvider.getString(remoteConfig, key);
        return v == null ? "" : v;
    }

    private long num(String key) {
        // An A/B key set to A or B on the A/B page (SuperManABActivity) gives that variant.
        for (AbConfig ab : AbConfig.values()) {
            // Only keys declared in AbConfig can be overridden this way. A non-negative override
            // is returned as is, and a negative one is ignored so the normal path follows.
            if (ab.getKey().equals(key) && app.util.DebugUtils.getAbOverride(key) >= 0) {
                return app.util.DebugUtils.getAbOverride(key);
            }
        }
        Object def = pendingDefault(key);
        if (def instanceof Long) {
            // Example: before the defaults are applied, num("free_download_count") returns 5
            // straight from DEFAULTS.
            return (Long) def;
        }
        return ConfigProvider.getLong(remoteConfig, key);
    }

    private int integer(String key) {
        // The narrowing cast keeps the low 32 bits, so a value above Integer.MAX_VALUE wraps:
        // 4,294,967,297 becomes 1.
        return (int) num(key);
    }

    private boolean flag(String key) {
        // flag takes the same static-source shortcut as str, but accepts only Boolean defaults.
        Object def = pendingDefault(key);
        if (def instanceof Boolean) {
            return (Boolean) def;
        }
        return ConfigProvider.getBoolean(remoteConfig, key);
    }

    private double decimal(String key) {
        String v = str(key);
        try {
            // Trimming lets " 1.5 " parse. An empty string throws NumberFormatException and takes
            // the fallback below.
            return Double.parseDouble(v.trim());
        } catch (NumberFormatException e) {
            Object def = DEFAULTS.get(key);
            // Falls back to the DEFAULTS number for the key, else 0. A String default, such as the
            // ratio texts, gives 0.
            return def instanceof Number ? ((Number) def).doubleValue() : 0D;
        }
    }

    private JSONObject jsonObject(String key) {
        try {
            String v = str(key);
            // Empty text yields an empty object without logging. Any other parse failure is logged
            // and also yields an empty object, so callers never receive null.
            return TextUtils.isEmpty(v) ? new JSONObject() : new JSONObject(v);
        } catch (Exception e) {
            Logger.warn(TAG, "bad JSON object under " + key, e);
            return new JSONObject();
        }
    }

    private JSONArray jsonArray(String key) {
        try {
            String v = str(key);
            // Same contract as jsonObject, for arrays: empty or malformed text gives an empty
            // array.
            return TextUtils.isEmpty(v) ? new JSONArray() : new JSONArray(v);
        } catch (Exception e) {
            Logger.warn(TAG, "bad JSON array under " + key, e);
            return new JSONArray();
        }
    }

    private static List<String> strings(JSONArray array) {
        List<String> list = new ArrayList<>();
        // A null array, as optJSONArray gives for a missing key, produces an empty list.
        if (array == null) {
            return list;
        }
        for (int i = 0; i < array.length(); i++) {
            // optString converts non-string elements to text instead of failing.
            list.add(array.optString(i));
        }
        return list;
    }

    private String pickRandom(String key) {
        JSONArray array = jsonArray(key);
        if (array.length() == 0) {
            return "";
        }
        // nextInt(n) gives a uniform index from 0 to n - 1, so with three entries each comes back
        // about a third of the time.
        return array.optString(ThreadLocalRandom.current().nextInt(array.length()));
    }

    // ---- generic ----

    public String getStringByKey(String key) {
        return str(key);
    }

    /** The app wall's apps ("appwall_apps"): a JSON array of {name, icon, link, category}. */
    public String getAppwallApps() {
        return str("appwall_apps");
    }

    public long getConfigLong(String key) {
        return num(key);
    }

    // ---- typed JSON configs ----

    /** The default user group ("user_group"), or null when none is configured. */
    public Group getGroup() {
        String json = str("user_group");
        try {
            // Empty text returns null without logging. A parse failure is logged and also returns
            // null.
            return TextUtils.isEmpty(json) ? null : JsonModels.createModel(json, Group.class);
        } catch (Exception e) {
            Logger.warn(TAG, "bad user_group", e);
            return null;
        }
    }

    /** The "fenme_nix_config" object, or null when none is configured. */
    public FenmeNixConfig getFenmeNixConfig() {
        String json = str("fenme_nix_config");
        try {
            // A new Gson is built on each call, and nothing parsed is kept.
            return TextUtils.isEmpty(json) ? null : new Gson().fromJson(json, FenmeNixConfig.class);
        } catch (Exception e) {
            Logger.warn(TAG, "bad fenme_nix_config", e);
            return null;
        }
    }

    /** The pack list's config ("pl_config"), or null when none is configured. */
    public PlConfig getPlConfig() {
        String json = str("pl_config");
        try {
            return TextUtils.isEmpty(json) ? null : JsonModels.createModel(json, PlConfig.class);
        } catch (Exception e) {
            Logger.warn(TAG, "bad pl_config", e);
            return null;
        }
    }

    /** The sticker list config whose key is the portal ("sl_config" is a list), or null. */
    public SlConfig getSlConfig(String portal) {
        try {
            // Returns the first entry whose key equals portal; TextUtils.equals treats two nulls
            // as equal. If createModels yields null, the loop's NullPointerException is caught and
            // logged like a parse error.
            for (SlConfig config : JsonModels.createModels(str("sl_config"), SlConfig.class)) {
                if (config != null && TextUtils.equals(config.getKey(), portal)) {
                    return config;
                }
            }
        } catch (Exception e) {
            Logger.warn(TAG, "bad sl_config", e);
        }
        return null;
    }

    /** The remote sticker tag tabs of the home ("sticker_tab_tags"); empty when none or malformed. */
    public List<TabTag> getStickerTabTags() {
        try {
            List<TabTag> list = JsonModels.createModels(str("sticker_tab_tags"), TabTag.class);
            // Copying into a new ArrayList gives the caller its own mutable list.
            return list == null ? new ArrayList<>() : new ArrayList<>(list);
        } catch (Exception e) {
            Logger.warn(TAG, "bad sticker_tab_tags", e);
            return new ArrayList<>();
        }
    }

    /** The DIY maker's emoji/meme sheet tabs ("maker_emoji_meme_list"); empty when malformed. */
    public List<MakerEmojiMemeTab> getMakerEmojiMemeList() {
        try {
            List<MakerEmojiMemeTab> list = JsonModels.createModels(str("maker_emoji_meme_list"), MakerEmojiMemeTab.class);
            return list == null ? new ArrayList<>() : new ArrayList<>(list);
        } catch (Exception e) {
            Logger.warn(TAG, "bad maker_emoji_meme_list", e);
            return new ArrayList<>();
        }
    }

    /** The top banners ("top_banners"); empty when none or malformed. */
    public List<TopBanner> getTopBanners() {
        try {
            // The anonymous TypeToken subclass carries List<TopBanner> past erasure, so Gson
            // builds TopBanner elements rather than maps.
            List<TopBanner> list = new Gson().fromJson(str("top_banners"), new TypeToken<List<TopBanner>>() {
            }.getType());
            return list == null ? new ArrayList<>() : new ArrayList<>(list);
        } catch (Exception e) {
            Logger.warn(TAG, "bad top_banners", e);
            return new ArrayList<>();
        }
    }

    /** The new-user tag picker config; off, style 0 and no tags when none or malformed. */
    public NewUserTagSelectConfig getNewUserTagSelectConfig() {
        String json = str("new_user_tag_select_config");
        if (!TextUtils.isEmpty(json)) {
            try {
                NewUserTagSelectConfig config = new Gson().fromJson(json, NewUserTagSelectConfig.class);
                // A config whose tags are null is treated as malformed and replaced by the default
                // below.
                if (config != null && config.getTags() != null) {
                    return config;
                }
            } catch (Exception e) {
                Logger.warn(TAG, "bad new_user_tag_select_config", e);
            }
        }
        return new NewUserTagSelectConfig(false, 0, new ArrayList<>());
    }

    /** The kit centre's tabs and header tools ("kit_center_content_config"); defaults when none or malformed. */
    public KitCenterContentConfig getKitCenterContentConfig() {
        String json = str("kit_center_content_config");
        if (!TextUtils.isEmpty(json)) {
            try {
                // kit_center_content_config has no DEFAULTS entry, so str reads it straight from
                // ConfigProvider. A null result from the generated Moshi adapter also falls back
                // to the default.
                KitCenterContentConfig config = new KitCenterContentConfigJsonAdapter(new Moshi.Builder().build()).fromJson(json);
                if (config != null) {
                    return config;
                }
            } catch (Exception e) {
                Logger.warn(TAG, "bad kit_center_content_config", e);
            }
        }
        return new KitCenterContentConfig();
    }

    /** The sticker screens' styles ("sticker_operation_style": sp preview, sd detail); 0/0 when unset or bad. */
    public com.bratelio.sticker.data.config.StickerOperationStyleConfig getStickerOperationStyle() {
        // sticker_operation_style has no DEFAULTS entry either, so an unset key arrives as empty
        // text and goes straight to the 0/0 fallback.
        String json = str("sticker_operation_style");
        if (!TextUtils.isEmpty(json)) {
            try {
                com.bratelio.sticker.data.config.StickerOperationStyleConfig config =
                        new com.bratelio.sticker.data.config.StickerOperationStyleConfigJsonAdapter(new Moshi.Builder().build()).fromJson(json);
                if (config != null) {
                    return config;
                }
            } catch (Exception e) {
                Logger.warn(TAG, "bad sticker_operation_style", e);
            }
        }
        return new com.bratelio.sticker.data.config.StickerOperationStyleConfig(0, 0);
    }

    // ---- HTTP API ----

    /** The API settings from "http_apis_conf" (JSON); missing fields keep HttpApisConf's defaults. */
    public HttpApisConf getHttpApisConf() {
        String json = str("http_apis_conf");
        if (!TextUtils.isEmpty(json)) {
            try {
                HttpApisConf conf = new Gson().fromJson(json, HttpApisConf.class);
                if (conf != null) {
                    // Both the parsed config and the default one pass through withSuperHost, so
                    // the debug host applies either way.
                    return withSuperHost(conf);
                }
            } catch (Exception e) {
                Logger.warn(TAG, "bad http_apis_conf", e);
            }
        }
        return withSuperHost(new HttpApisConf());
    }

    /** In super mode the host chosen in the debug panel (SuperManActivity) is used. */
    private static HttpApisConf withSuperHost(HttpApisConf conf) {
        // Changes conf in place and returns it. Outside debug mode conf is returned unchanged.
        if (app.util.DebugUtils.isDebugMode()) conf.setHost(app.util.DebugUtils.getSuperApiHost());
        return conf;
    }

    public String getApiVersion() {
        return str("api_version");
    }

    public String getApiBucket() {
        return str("api_bucket");
    }

    /**
     * Reads the same key as getApiBucket, so both always agree.
     */
    public String getBucket() {
        return str("api_bucket");
    }

    public long getApiExpireTime() {
        return num("api_expire_time");
    }

    public long getVersionCode() {
        return num("version_code");
    }

    // ---- texts and contacts ----

    public String getArtistEmail() {
        return str("artist_email");
    }

    public String getFeedbackEmail() {
        return str("feedback_email");
    }

    public String getOfficeEmail() {
        return str("office_email");
    }

    public String getOfficeFacebook() {
        return str("office_facebook");
    }

    public String getOfficeInstagram() {
        return str("office_instagram");
    }

    public String getOfficeWhatsapp() {
        return str("office_whatsapp");
    }

    public String getAndroidPackage() {
        return str("android_package");
    }

    public String getBrandType() {
        return str("brand_type");
    }

    public String getIosLink() {
        return str("ios_link");
    }

    public String getMemeIconUrl() {
        return str("meme_icon_url");
    }

    public String getMemeText() {
        return str("meme_text");
    }

    public String getSdSpread() {
        return str("sd_spread");
    }

    public String getSdSpreadDiy() {
        return str("sd_spread_diy");
    }

    public String getShareIosId() {
        return str("share_ios_id");
    }

    public String getShareLink() {
        return str("share_link");
    }

    public String getDefaultShareLink() {
        return str("default_share_link");
    }

    public String getTenorApiKey() {
        return str("tenor_api_key");
    }

    public String getWaSessionPushApps() {
        return str("wa_session_push_apps");
    }

    public String getXAbtest() {
        return str("x_abtest");
    }

    public String getSdSendQueue() {
        return str("sd_send_queue");
    }

    public String getSpdSendQueue() {
        return str("spd_send_queue");
    }

    /** The send queue configured for this classification ("" when none). */
    public String getMakerResultSendQueue(String classification) {
        // A null classification is looked up as "", and a missing key gives "", so the result is
        // never null.
        return jsonObject("maker_result_send_queue").optString(classification == null ? "" : classification, "");
    }

    public String getRandomTextsJson() {
        return str("random_texts_json");
    }

    public String pickRandomTextE() {
        return pickRandom("random_text_e");
    }

    /** One of the configured WhatsApp group ids ("" when none). */
    public String pickRandomTextD() {
        return pickRandom("random_text_d");
    }

    /** The texts configured for this emotion (empty when none). */
    public List<String> getPickEmotionList(String emotion) {
        // optJSONArray gives null for a missing key or a non-array value, and strings turns that
        // into an empty list.
        return strings(jsonObject("pick_emotion_list").optJSONArray(emotion == null ? "" : emotion));
    }

    public List<String> getAppFamily() {
        return strings(jsonArray("app_family"));
    }

    public Map<String, String> getPkgInstallDetect() {
        JSONObject o = jsonObject("pkg_install_detect");
        // A fresh HashMap is built on each call. JSON entry order is not kept, and each value is
        // taken as text.
        Map<String, String> map = new HashMap<>();
        Iterator<String> keys = o.keys();
        while (keys.hasNext()) {
            String k = keys.next();
            map.put(k, o.optString(k));
        }
        return map;
    }

    public String getEditorChoiceHeaderConfig() {
        return str("editor_choice_header_config");
    }

    public String getMainRecommendConf() {
        return str("main_recommend_conf");
    }

    public String getAdCommonConf() {
        return str("ad_common_conf");
    }

    public String getAdFeedConf() {
        return str("ad_feed_conf");
    }

    public String getAdPosConf() {
        return str("ad_pos_conf");
    }

    /**
     * The entrance page of {@code page}: "app_entrance" is {"page": {"new": ..., "default": ...}};
     * new users get "new" when set, others (and new users without it) "default", else
     * {@code fallback}.
     */
    public String resolveAppEntrance(boolean isNew, String page, String fallback) {
        // Example: with {"home":{"new":"","default":"feed"}}, a new user asking for home gets
        // "feed", because the empty "new" falls back to "default". An unknown page gives fallback.
        JSONObject entry = jsonObject("app_entrance").optJSONObject(page == null ? "" : page);
        if (entry != null) {
            // Only new users try "new". Others start from "", so the check below always moves them
            // to "default".
            String v = isNew ? entry.optString("new", "") : "";
            if (TextUtils.isEmpty(v)) {
                v = entry.optString("default", "");
            }
            if (!TextUtils.isEmpty(v)) {
                return v;
            }
        }
        return fallback;
    }

    public String resolveEntranceDefault(String page, String fallback) {
        // Same lookup with isNew false, so "new" is never consulted.
        return resolveAppEntrance(false, page, fallback);
    }

    // ---- times ----

    public long getBookmarkSimulateTime() {
        return num("bookmark_simulate_time");
    }

    public long getStickerSimulateTime() {
        return num("sticker_simulate_time");
    }

    public long getDownloadDelay() {
        return num("download_delay");
    }

    public long getFlashTime() {
        return num("flash_time");
    }

    public long getBannerAutoScrollInterval() {
        return num("banner_auto_scroll_interval");
    }

    /** first: interval after a shown toast; second: interval when the stored count is 0. */
    public Pair<Long, Long> getJoinToastInterval() {
        // With the defaults this is (86,400,000, 3,600,000), one day and one hour.
        return new Pair<>(num("join_toast_interval_first"), num("join_toast_interval_second"));
    }

    public long getWaSessionPushDismiss() {
        return num("wa_session_push_dismiss");
    }

    public long getWaPushConfigValue() {
        return num("wa_push_config_value");
    }

    public long getWaSessionPushAppsInterval() {
        return num("wa_session_push_apps_interval");
    }

    public long getUserLifetimeDimension() {
        return num("user_lifetime_dimension");
    }

    // ---- counts and limits ----

    public long getFreeDownloadCount() {
        return num("free_download_count");
    }

    public long getRobotLimit() {
        return num("robot_limit");
    }

    public int getDraraTixRequestCount() {
        return integer("drara_tix_request_count");
    }

    /**
     * The launch screen's notification prompt: style 0 goes straight to the system dialog, any
     * other style shows the in-app explanation first. Missing or bad JSON gives style 1 and the
     * request count above.
     */
    public com.bratelio.sticker.moudle.flash.DraraTixRequestConfig getDraraTixRequestConfig() {
        String json = str("drara_tix_request_conf");
        if (!TextUtils.isEmpty(json)) {
            try {
                com.bratelio.sticker.moudle.flash.DraraTixRequestConfig config =
                        new com.bratelio.sticker.moudle.flash.DraraTixRequestConfigJsonAdapter(new Moshi.Builder().build()).fromJson(json);
                if (config != null) {
                    return config;
                }
            } catch (Exception e) {
                Logger.warn(TAG, "bad drara_tix_request_conf", e);
            }
        }
        // With no usable JSON the count comes from drara_tix_request_count, 3 by default, paired
        // with 1.
        return new com.bratelio.sticker.moudle.flash.DraraTixRequestConfig(getDraraTixRequestCount(), 1);
    }

    public int getRemoteConfigWaCountLimit() {
        return integer("remote_config_wa_count_limit");
    }

    public int getRedTotalSize() {
        return integer("red_total_size");
    }

    public int getRedClickAction() {
        return integer("red_click_action");
    }

    /** Whether the pack detail header offers the WhatsApp connect banner. */
    public boolean isConnectBannerEnabled() {
        // connect_banner_enabled has no DEFAULTS entry, so pendingDefault returns null and the
        // value comes from ConfigProvider.
        return flag("connect_banner_enabled");
    }

    /** JSON of the unlock ads; a non-empty "pac1" array puts the unlock ad before adding a pack. */
    public String getUnlockAdConfig() {
        return str("unlock_ad_config");
    }

    public int getPdColumnCount() {
        return integer("pd_column_count");
    }

    /** Times a guide may show; -1 is unlimited. */
    public int getGestureSeeDetailGuide() {
        return integer("gesture_see_detail_guide");
    }

    public int getGestureSwipeUpGuide() {
        return integer("gesture_swipe_up_guide");
    }

    public int getGestureSdClickHereGuide() {
        return integer("gesture_sd_click_here_guide");
    }

    public int getGesturePdClickHereGuide() {
        return integer("gesture_pd_click_here_guide");
    }

    public int getDefaultZero() {
        return integer("default_zero");
    }

    // ---- languages ----

    public long getContentLang2() {
        return num("content_lang2");
    }

    /**
     * Reads content_lang2, the same key as getContentLang2.
     */
    public long getContentLang() {
        return num("content_lang2");
    }

    public long getContentLangOrDefault() {
        return num("content_lang_or_default");
    }

    // ---- styles and modes ----

    public int getAdViewMode() {
        return integer("ad_view_mode");
    }

    public String getBannerStytle() {
        return str("banner_stytle");
    }

    public long getMakeFlow() {
        return num("make_flow");
    }

    public long getPackDetailsSwitch() {
        return num("pack_details_switch");
    }

    public long getPackListMakePack() {
        return num("pack_list_make_pack");
    }

    public long getPdCollectionStyle() {
        return num("pd_collection_style");
    }

    public long getPgcFollowLoginStateCheckIsOpen() {
        return num("pgc_follow_login_state_check_is_open");
    }

    /**
     * Reads the same key as getPgcFollowLoginStateCheckIsOpen and returns the raw long, not a
     * boolean.
     */
    public long isPgcFollowLoginStateCheckOpen() {
        return num("pgc_follow_login_state_check_is_open");
    }

    public int getStickerChooseIndex() {
        return integer("sticker_choose_index");
    }

    public long getTopWordStyle() {
        return num("top_word_style");
    }

    public com.bratelio.sticker.helper.ui.Smooth2Recommend getSmooth2Recommend() {
        // smooth_2_recommend has no DEFAULTS entry. Its value is narrowed to int before it is
        // wrapped.
        return new com.bratelio.sticker.helper.ui.Smooth2Recommend(integer("smooth_2_recommend"));
    }

    public int getMainQuitConfig() {
        return integer("main_quit_config");
    }

    public int getGroupHoverStyle() {
        return integer("group_hover_style");
    }

    public String getListNgalleryPercent1() {
        return str("list_ngallery_percent1");
    }

    public String getListNgalleryPercent2() {
        return str("list_ngallery_percent2");
    }

    /** The gallery's larger width/height ratio bound: list_ngallery_percent2 ("n:d") as n/d. */
    public double getNgallerySissorPercentMax() {
        // The fallback 1 / 0.7, about 1.429, equals what the default "1:0.7" parses to, so
        // unreadable text behaves like the default.
        return ratioOf(getListNgalleryPercent2(), 1 / 0.7);
    }

    /** The gallery's smaller width/height ratio bound: list_ngallery_percent1 ("n:d") as n/d. */
    public double getNgallerySissorPercentMin() {
        // The fallback 1 / 1.3, about 0.769, likewise matches the default "1:1.3".
        return ratioOf(getListNgalleryPercent1(), 1 / 1.3);
    }

    private static double ratioOf(String nd, double fallback) {
        try {
            // A full-width colon is normalized first. "1:1.3" splits into "1" and "1.3" and gives
            // 1 / 1.3. Text with no colon, such as "2", makes parts[1] throw, which lands in the
            // fallback.
            String[] parts = nd.replace('\uFF1A', ':').split(":");
            double d = Double.parseDouble(parts[1].trim());
            // A zero denominator returns the fallback instead of infinity, while a zero numerator
            // simply gives 0.
            return d == 0 ? fallback : Double.parseDouble(parts[0].trim()) / d;
        } catch (Exception e) {
            return fallback;
        }
    }

    // ---- switches ----

    public boolean getListFlag() {
        return flag("list_flag");
    }

    public boolean isAdMainQuitReverse() {
        return flag("ad_main_quit_reverse");
    }

    public boolean isAlwaysEnabled() {
        return flag("always_enabled");
    }

    public boolean isAnimSupported() {
        return flag("anim_supported");
    }

    public boolean isAuditMode() {
        return flag("audit_mode");
    }

    public boolean isAutoPlayEnabled() {
        return flag("auto_play_enabled");
    }

    public boolean isAutoPlayPreview() {
        return flag("auto_play_preview");
    }

    public boolean isBookmarkPackEnabled() {
        return flag("bookmark_pack_enabled");
    }

    public boolean isBookmarkSelectEnabled() {
        return flag("bookmark_select_enabled");
    }

    public boolean isCollectionInBigImageSd() {
        return flag("collection_in_big_image_sd");
    }

    public boolean isCollectionInBigImageSp() {
        return flag("collection_in_big_image_sp");
    }

    public boolean isCombineMainQuitAdPos() {
        return flag("combine_main_quit_ad_pos");
    }

    public boolean isDalveRoEnabled() {
        return flag("dalve_ro_enabled");
    }

    public boolean isDetailBookmarkEntrance() {
        return flag("detail_bookmark_entrance");
    }

    public boolean isDownloadLimitEnabled() {
        return flag("download_limit_enabled");
    }

    public boolean isFlashUiStyle() {
        return flag("flash_ui_style");
    }

    public boolean isJoinToastCancelable() {
        return flag("join_toast_cancelable");
    }

    /**
     * Defaults to true, so local pushes stay on until the remote config sets this key false.
     */
    public boolean isLocalPushEnabled() {
        return flag("local_push_enabled");
    }

    public boolean isMainSearchEnabled() {
        return flag("main_search_enabled");
    }

    public boolean isOpenCollectionInPd() {
        return flag("open_collection_in_pd");
    }

    public boolean isOpenPackCollection() {
        return flag("open_pack_collection");
    }

    public boolean isPdPgcInfo() {
        return flag("pd_pgc_info");
    }

    public boolean isPopBanner() {
        return flag("pop_banner");
    }

    public boolean isSaveToPackEnabled() {
        return flag("save_to_pack_enabled");
    }

    public boolean isSaveToPackInDiy() {
        return flag("save_to_pack_in_diy");
    }

    public boolean isSdPgcInfo() {
        return flag("sd_pgc_info");
    }

    public boolean isShareActionSheetEnabled() {
        return flag("share_action_sheet_enabled");
    }

    public boolean isShowRelated() {
        return flag("show_related");
    }

    public boolean isTabTenorNgallery() {
        return flag("tab_tenor_ngallery");
    }

    public boolean isTemplateBannerDisabled() {
        return flag("template_banner_disabled");
    }

    public boolean isTesterLogin() {
        return flag("tester_login");
    }

    public boolean isUcropSegmentEnabled() {
        return flag("ucrop_segment_enabled");
    }

    public boolean isUserEraseEnabled() {
        return flag("user_erase_enabled");
    }

    /**
     * Defaults to false through the DEFAULTS loop, like most switches in this section.
     */
    public boolean isWaToDownload() {
        return flag("wa_to_download");
    }
}
