package app.consent;

import android.app.Activity;
import android.content.Context;

import com.bratelio.sticker.ads.cmp.CMPConfig;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.UserMessagingPlatform;

import app.AppContext;
import app.util.ThreadUtils;
import app.util2.Logger;
import task.UiTask;

/**
 * The consent step before ads (CMP). The splash screen asks for a consent info update while the
 * app starts (requestUpdate), then runs the flow (show): once the update has answered, or after
 * CMPConfig.update_timeout, the consent form is shown when consent is required, and the callback
 * says whether the update timed out and whether a dialog was shown. Menu and settings offer the
 * privacy options form when the consent platform requires one.
 */
public class ConsentManager {
    private static final String TAG = "ConsentManager";

    /** The flow runs: update, then the form when required. */
    public static final String SHOW_TYPE_FORM = "form";
    /** Before CMPConfig.enable_time the flow is skipped. */
    public static final String SHOW_TYPE_NONE = "none";

    public interface ShowCallback {
        void onResult(boolean isConsentInitTimeout, boolean isShowDialog);
    }

    public interface UpdateCallback {
        void onUpdate(boolean isReady);
    }

    private final Activity activity;
    private final CMPConfig config = new CMPConfig();
    private final Object lock = new Object();
    /** null while the update runs, then whether ads may be requested. */
    private Boolean updateResult;
    private ShowCallback pendingShow;

    public ConsentManager(Activity activity) {
        this.activity = activity;
    }

    private static ConsentInformation consentInformation() {
        return UserMessagingPlatform.getConsentInformation(AppContext.getContext());
    }

    public static String currentShowType() {
        return System.currentTimeMillis() >= new CMPConfig().getEnable_time() ? SHOW_TYPE_FORM : SHOW_TYPE_NONE;
    }

    /** Consent is already settled (obtained or not required): ads may be requested before the flow runs. */
    public static boolean needsConsent() {
        return consentInformation().canRequestAds();
    }

    /** The user has a consent choice on record that can be changed. */
    public static boolean getConsentStatus() {
        return consentInformation().getConsentStatus() == ConsentInformation.ConsentStatus.OBTAINED;
    }

    /** The consent platform asks the app to offer its privacy options. */
    public static boolean isCmpAvailable() {
        return consentInformation().getPrivacyOptionsRequirementStatus()
                == ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED;
    }

    public static void showConsentForm(Activity activity) {
        if (activity == null) {
            return;
        }
        UserMessagingPlatform.showPrivacyOptionsForm(activity, formError -> {
            if (formError != null) {
                Logger.warn(TAG, "privacy options: " + formError.getMessage());
            }
        });
    }

    public static void launchConsent(Activity activity) {
        showConsentForm(activity);
    }

    /** Forgets the consent state, so the next start asks again. */
    public static void reset(Context context) {
        UserMessagingPlatform.getConsentInformation(context).reset();
    }

    /** Asks the consent platform for the current state; the callback gets whether ads may be requested. */
    public void requestUpdate(final UpdateCallback callback) {
        ThreadUtils.post(new UiTask() {
            @Override
            public void run() {
                ConsentRequestParameters params = new ConsentRequestParameters.Builder()
                        .setTagForUnderAgeOfConsent(false)
                        .build();
                consentInformation().requestConsentInfoUpdate(activity, params,
                        () -> onUpdated(true, callback),
                        formError -> {
                            Logger.warn(TAG, "consent update failed: " + formError.getMessage());
                            onUpdated(false, callback);
                        });
            }
        });
    }

    private void onUpdated(boolean success, UpdateCallback callback) {
        boolean ready = success && consentInformation().canRequestAds();
        ShowCallback show;
        synchronized (lock) {
            updateResult = ready;
            show = pendingShow;
            pendingShow = null;
        }
        if (callback != null) {
            callback.onUpdate(ready);
        }
        if (show != null) {
            showForm(show);
        }
    }

    /**
     * Runs the consent flow of the given type. The callback comes once: after the form (when one
     * was required), at once for SHOW_TYPE_NONE, or with isConsentInitTimeout when the update has
     * not answered within CMPConfig.update_timeout.
     */
    public void show(String showType, final ShowCallback callback) {
        if (!SHOW_TYPE_FORM.equals(showType)) {
            callback.onResult(false, false);
            return;
        }
        synchronized (lock) {
            if (updateResult == null) {
                pendingShow = callback;
                ThreadUtils.post(new UiTask() {
                    @Override
                    public void run() {
                        boolean timedOut;
                        synchronized (lock) {
                            timedOut = pendingShow == callback;
                            if (timedOut) {
                                pendingShow = null;
                            }
                        }
                        if (timedOut) {
                            Logger.warn(TAG, "consent update timed out");
                            callback.onResult(true, false);
                        }
                    }
                }, config.getUpdate_timeout());
                return;
            }
        }
        showForm(callback);
    }

    private void showForm(final ShowCallback callback) {
        if (consentInformation().getConsentStatus() != ConsentInformation.ConsentStatus.REQUIRED) {
            callback.onResult(false, false);
            return;
        }
        UserMessagingPlatform.loadAndShowConsentFormIfRequired(activity, formError -> {
            if (formError != null) {
                Logger.warn(TAG, "consent form: " + formError.getMessage());
            }
            callback.onResult(false, formError == null);
        });
    }
}
