/*
 * Holds hidden debug switches and developer hooks. Most settings are get/set pairs over keys in
 * the Preferences singleton, and each getter supplies its own default for a key that was never
 * written. A tap gesture on a view either only counts taps or, in test mode, opens a developer
 * activity after rapid taps. Both tap listeners share the one static tapCount. The token and
 * advertising-id helpers return at once unless test or debug mode is on, and report through Logger
 * and Preferences.
 */
package app.util;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GetTokenResult;
import com.google.firebase.messaging.FirebaseMessaging;
import com.calrolin.common.utils.IoUtils;
import app.util.ThreadUtils;

import app.config.ConfigLoader;
import com.bratelio.sticker.data.config.AbConfig;
import app.AppContext;
import prefs.Preferences;
import app.superman.config.ConfigProvider;
import app.util2.Logger;

public class DebugUtils {

    private static final String TAG = "DebugUtils";

    /**
     * Shared by both tap listeners, so taps through either add to one count; the delayed resets
     * and the open branch set it back to zero.
     */
    private static short tapCount = 0;

    public static void doNothing() {

    }

    public static void bindTapCounter(FragmentActivity activity, View view) {
        view.setOnClickListener(v -> countTap(v));
    }

    public static void bindSuperManTap(FragmentActivity activity, View view) {
        view.setOnClickListener(v -> {
            onTapOpenSuperMan(activity, v);
        });
    }

    /**
     * Test mode is read once, when the listener is bound, so changing test mode later leaves an
     * already-bound view with its first listener.
     */
    public static void bindDebugTap(FragmentActivity activity, View view) {
        if (ConfigProvider.INSTANCE.isTestMode()) {
            bindSuperManTap(activity, view);
        } else {
            bindTapCounter(activity, view);
        }
    }

    /**
     * Only counts, never opens anything: once the count passes 5 it wraps, running 1 to 6 and then
     * 1 again.
     */
    private static void countTap(View v) {
        if (tapCount > 5) {
            tapCount = 0;
        }
        ++tapCount;
        // Each tap queues its own reset two seconds later; nothing in this class cancels one
        // queued by an earlier tap.
        ThreadUtils.runDelayed(() -> clearTapCount(), 2000);
    }

    private static void clearTapCount() {
        tapCount = 0;
    }

    /**
     * The seventh tap of a burst opens the activity: taps one to six raise the count to 6, and the
     * seventh sees 6 > 5, resets, starts the activity and then counts itself as 1. The target
     * class is given only as a name string.
     */
    private static void onTapOpenSuperMan(FragmentActivity activity,  View v) {
        if (tapCount > 5) {
            tapCount = 0;
            Intent intent = new Intent().setClassName(activity, "com.bratelio.sticker.base.SuperManActivity");
            activity.startActivity(intent);
        }
        ++tapCount;
        ThreadUtils.runDelayed(() -> resetTapCount(), 2000);
    }

    private static void resetTapCount() {
        tapCount = 0;
    }

    /**
     * Test mode only. getIdToken(true) asks Firebase for a fresh token rather than a cached one;
     * the result arrives on a listener and is stored under firebase_token.
     */
    public static void loadFirebaseToken() {
        if (!ConfigProvider.INSTANCE.isTestMode()) return;
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        if (user == null) {
            Logger.warn(TAG, "loadFirebaseToken: get firebase user failed");
            return;
        }
        user.getIdToken(true)
                .addOnSuccessListener(result -> onFirebaseTokenLoaded(result))
                .addOnFailureListener(e -> onFirebaseTokenFailed(e));
    }

    private static void onFirebaseTokenLoaded(GetTokenResult result) {
        String token = result.getToken();
        Logger.warn(TAG, "loadFirebaseToken onSuccess");
        Preferences.getInstance().put("firebase_token", token);
    }

    private static void onFirebaseTokenFailed(Exception e) {
        Logger.error(TAG, "loadFirebaseToken onFailure", e);
    }

    /**
     * getAdvertisingIdInfo blocks and throws when called on the main thread, so this belongs on a
     * background thread; every failure lands in the catch and is only logged.
     */
    public static void printAdvertisingId() {
        if (!isDebugMode()) {
            return;
        }
        try {
            AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(AppContext.getContext());
            final String id = adInfo.getId();
            Logger.warn(TAG, "printAAID: " + id);
        } catch (Exception e) {
            Logger.error(TAG, "printAAID: ", e);
        }
    }

    /**
     * Debug mode only; the FCM registration token is both logged and saved under the device_id
     * key.
     */
    public static void fetchFcmToken() {
        if (!isDebugMode()) {
            return;
        }
        FirebaseMessaging.getInstance().getToken()
                .addOnSuccessListener(s -> onFcmTokenReceived(s))
                .addOnFailureListener(e -> onFcmTokenFailed(e));
    }

    private static void onFcmTokenReceived(String s) {
        Logger.warn(TAG, "FCMToken: " + s);
        Preferences.getInstance().put("device_id", s);
    }

    private static void onFcmTokenFailed(Exception e) {
        Logger.error(TAG, "FCMToken Failed: ", e);
    }

    public static long getSuperVersionCode() {
        return Preferences.getInstance().getLong("super_version_code", IoUtils.getVersionCode(AppContext.getContext()));
    }

    public static String getSuperApiVersion() {
        return Preferences.getInstance().getString("super_api_version", "audit");
    }

    /**
     * A missing or empty stored host falls back to the built-in debug host, so storing an empty
     * string through setSuperApiHost brings the default back.
     */
    public static String getSuperApiHost() {
        final String host = Preferences.getInstance().getString("super_api_host");
        return StringUtils.isEmpty(host) ? "https://debug-api.example" : host;
    }

    public static void setSuperApiHost(String host) {
        Preferences.getInstance().put("super_api_host", host);
    }

    public static boolean isAnimSupported() {
        // When never set, animation support follows the debug-mode flag.
        return Preferences.getInstance().getBoolean("anim_support", isDebugMode());
    }

    public static void setAnimSupport(boolean support) {
        Preferences.getInstance().put("anim_support", support);
    }

    public static boolean isDefaultDataMode() {
        return Preferences.getInstance().getBoolean("default_data_mode", false);
    }

    public static void setDefaultDataMode(boolean mode) {
        Preferences.getInstance().put("default_data_mode", mode);
    }

    public static boolean isDiyForce() {
        return Preferences.getInstance().getBoolean("diy_force", false);
    }

    public static void setDiyForce(boolean on) {
        Preferences.getInstance().put("diy_force", on);
    }

    public static boolean isForceLittleBoy() {
        return Preferences.getInstance().getBoolean("force_little_boy", false);
    }

    public static void setForceLittleBoy(boolean on) {
        Preferences.getInstance().put("force_little_boy", on);
    }

    /**
     * The rate is stored and read as a string: a missing key gives "1", and a value that fails to
     * parse, or any error reading it, also gives 1.
     */
    public static float getLittleBoyRate() {
        try {
            String rate = Preferences.getInstance().getString("force_little_boy_rate", "1");
            return Float.valueOf(rate);
        } catch (Exception e) {
            return 1;
        }
    }

    public static void setLittleBoyRate(float rate) {
        // Clamped into 0..1 before storing, e.g. 1.7 becomes 1.0 and -0.2 becomes 0.
        rate = Math.max(Math.min(rate, 1.0f), 0f);
        Preferences.getInstance().put("force_little_boy_rate", rate);
    }

    public static boolean isProMode() {
        return Preferences.getInstance().getBoolean("pro_mode", false);
    }

    public static boolean isDebugSkipChatLimit() {
        return Preferences.getInstance().getBoolean("debug_skip_chat_limit", false);
    }

    public static boolean isDebugMode() {
        // Uses the one-argument getBoolean, so a missing key gets whatever default Preferences
        // applies; isDebugModeFlag passes false explicitly.
        return Preferences.getInstance().getBoolean("debug_mode");
    }

    public static boolean isDebugModeFlag() {
        return Preferences.getInstance().getBoolean("debug_mode", false);
    }

    public static void setProMode(boolean on) {
        Preferences.getInstance().put("pro_mode", on);
    }

    public static void setDebugSkipChatLimit(boolean on) {
        Preferences.getInstance().put("debug_skip_chat_limit", on);
    }

    public static void setDebugMode(boolean on) {
        Preferences.getInstance().put("debug_mode", on);
    }

    public static void setSuperVersionCode(long code) {
        Preferences.getInstance().put("super_version_code", code);
    }

    /**
     * The variant chosen for an A/B key on the A/B page (SuperManABActivity): 0 for A, 1 for B,
     * -1 (also when never chosen) to follow the remote config.
     */
    public static long getAbOverride(String key) {
        return Preferences.getInstance().getLong("super_man:" + key, -1L);
    }

    public static void setAbOverride(AbConfig config, long override) {
        // Writes under the same super_man: prefix that getAbOverride reads, keyed by
        // config.getKey().
        Preferences.getInstance().put("super_man:" + config.getKey(), override);
    }

    public static boolean isWaEnabled() {
        // Defaults to enabled when never set.
        return Preferences.getInstance().getBoolean("wa_enable", true);
    }

    public static void setWaEnabled(boolean on) {
        Preferences.getInstance().put("wa_enable", on);
    }

    public static String getTextStickerModel() {
        // The content-language value is narrowed to int; 3 and 4 pick their own model names and
        // any other value gets the default one.
        int location = (int) ConfigLoader.getInstance().getContentLang2();
        switch (location) {
            case 3:
                return "YOUR_PROJECT_ID-br";
            case 4:
                return "YOUR_PROJECT_ID-id";
            default:
                return "YOUR_PROJECT_ID-us-west2";
        }
    }
}
