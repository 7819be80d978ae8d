/*
 * Runs the splash screen: it picks a theme and layout from config, plays either a Lottie intro or
 * a slogan, and does app start-up work on a background thread. Navigation waits on two flags.
 * initDone is set when start-up work (and any permission prompt) finishes, and mainReady when the
 * consent update reports back. The first caller to see both flags set runs onConfigLoaded once on
 * the UI thread. That method shows consent, may load a splash ad, and posts message 10001 after
 * the remaining splash time. ActivityHandler turns that message, or 10002/10003, into a single
 * startNextActivity call, which launches the next screen and finishes this one.
 */
package com.bratelio.sticker.moudle.flash;

import android.Manifest;
import android.animation.Animator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.view.WindowCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentResultListener;

import com.airbnb.lottie.LottieAnimationView;
import com.facebook.FacebookSdk;
import app.util.ThreadUtils;
import com.calrolin.uc.UserCenter;
import com.calrolin.uikit.widget.AVLoadingIndicatorView;
import com.style.sticker.R;
import com.bratelio.sticker.littleboy.LittleBoyService;
import com.bratelio.sticker.moudle.main.MainActivity;
import com.bratelio.sticker.moudle.main.StyleActivity;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicBoolean;

import task.BackgroundTask;
import task.UiTask;

import ad.manager.AdManager;

import analytics2.EventTracker;

import app.analytics3.Analytics;
import app.config.ConfigLoader;
import app.consent.ConsentManager;
import app.content.PageActivity;
import app.core.StickerConfig;
import app.draratix.DraraTixKt;
import app.fenmenix.PushChecker;
import app.util.DebugUtils;
import app.util.ImageLoader;
import app.util.PackageUtils;
import app.util.SafHelper;
import app.util.ViewUtils;
import app.util2.Logger;
import app.util2.Stopwatch;
import app.dalvero.StickerScanner;

import dayone.DayOneHelper;

import slogan.SloganBuilder;
import slogan.SloganEffect;

import sticker.cloud.PackPresetHelper;
import sticker.cloud.StickerCore;
import sticker.helper.GalleryPermission;
import sticker.helper.InstallReferrerHelper;
import sticker.helper.PackHelper;
import sticker.helper.ShareHelper;

import app.AppContext;
import permission.PermissionRequester;
import prefs.Preferences;

/**
 * 闪屏页面
 * Flash screen activity
 */
public class FlashActivity extends PageActivity {

    /**
     * True while a permission prompt or the notification fragment is open. ActivityHandler drops
     * every message during that time, so navigation cannot happen underneath the prompt.
     */
    private final AtomicBoolean permissionPending = new AtomicBoolean(false);
    // 标记是否已开始过会话
    public static AtomicBoolean sessionStarted = new AtomicBoolean(false);
    /**
     * Read from the launch intent's "enable_ad" extra. It is forwarded to the next activity only
     * if no ad is showing at that moment.
     */
    private boolean enableAd = true;
    /**
     * The one handler is shared with both helpers, so their messages and this activity's 10001 go
     * through the same handleMessage.
     */
    private ActivityHandler handler;
    private FlashLaunchHelper intentRouter;
    private FlashAdHelper adController;
    /**
     * Set by the background start-up work. It stays null if that work throws before building it,
     * and startNextActivity then falls back to a default screen.
     */
    private Intent nextIntent;
    /**
     * Guard so repeated 10001/10002/10003 messages or onResume calls launch the next screen only
     * once.
     */
    private volatile boolean nextStarted = false;
    /**
     * The "portal" extra from the launching intent, passed to the splash ad load. It stays null
     * when the intent carries no extras.
     */
    private String portal = null;
    private ConsentManager consentManager;
    /**
     * Written from background threads and read by tryNavigate. volatile makes a write from one
     * thread visible to the other thread's check.
     */
    private volatile boolean initDone = false;
    private volatile boolean mainReady = false;
    /**
     * Set whenever a permission prompt path starts. onConfigLoaded then skips the splash ad and
     * uses a zero delay, so the user is not kept waiting after a prompt.
     */
    private volatile boolean notificationAsked = false;
    /**
     * Compare-and-set target that lets onConfigLoaded be scheduled at most once per activity
     * instance.
     */
    private final AtomicBoolean navigateStarted = new AtomicBoolean(false);

    /**
     * On API 33+ start-up may continue only if no notification prompt is due. On older versions it
     * may continue when scoped storage is supported or no storage prompt is due. A false result
     * sends start-up through requestNotificationPermission.
     */
    private boolean canProceed() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                ? !intentRouter.shouldRequestNotificationPermission()
                : SafHelper.isScopedStorageSupported() || !intentRouter.shouldRequestStoragePermission();
    }

    private void showSlogan() {
        AVLoadingIndicatorView aVLoadingIndicatorView = findViewById(R.id.loading);
        aVLoadingIndicatorView.setIndicatorColor(getResources().getColor(R.color.colorAccent));
        new SloganBuilder.Builder(this)
                .setEffect(new SloganEffect())
                .setDuration(3000)
                .setText(getString(R.string.slogan))
                .build().show(findViewById(R.id.main_content));
    }

    // Continues only once both the app init and the consent update have finished
    private void tryNavigate(Stopwatch stopwatch) {
        // Both flags can become true on different threads at nearly the same time. The
        // compare-and-set lets exactly one of the racing callers post onConfigLoaded.
        if (initDone && mainReady && navigateStarted.compareAndSet(false, true)) {
            runOnUiThread(() -> onConfigLoaded(stopwatch));
        }
    }

    @Override
    protected void onStopAds() {
        super.onStopAds();
        // Pauses the ad helper whenever the base activity signals that ads should stop.
        if (adController != null) adController.onPause();
    }

    private void playIntroAnimation() {
        View decorView = getWindow().getDecorView();
        // Immersive sticky mode hides the navigation bar during the intro. The same flags are
        // applied again when the animation ends.
        int uiOptions = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        decorView.setSystemUiVisibility(uiOptions);
        AVLoadingIndicatorView loadingView = findViewById(R.id.loading);
        LottieAnimationView lottieView = findViewById(R.id.flash_lottie);
        lottieView.setAnimation("flash_hd_op.json");
        lottieView.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(@NonNull Animator animator) {
            }

            @Override
            public void onAnimationEnd(@NonNull Animator animator) {
                // The loading indicator becomes visible only after the last repeat. onAnimationEnd
                // is not called between repeats.
                loadingView.setVisibility(View.VISIBLE);
                getWindow().getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            }

            @Override
            public void onAnimationCancel(@NonNull Animator animator) {
            }

            @Override
            public void onAnimationRepeat(@NonNull Animator animator) {
            }
        });
        // A repeat count of 10 means the animation plays 11 times in all before onAnimationEnd
        // fires.
        lottieView.setRepeatCount(10);
        lottieView.playAnimation();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme must be set before super.onCreate and setContentView so the views inflate with
        // it. The same config flag selects the matching layout below.
        if (ConfigLoader.getInstance().isFlashUiStyle()) {
            WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
            setTheme(R.style.MainFullscreen);
        } else {
            setTheme(R.style.AppTheme);
        }
        // Set before super.onCreate so the flag is already in place when the base class's onCreate
        // runs.
        setSkipInit(true);
        super.onCreate(savedInstanceState);
        if (ConfigLoader.getInstance().isFlashUiStyle()) {
            setContentView(R.layout.activity_flash_new);
        } else {
            setContentView(R.layout.activity_flash);
        }
        Logger.d("FlashActivity", "onCreate: Open");
        // sessionStarted is static, so App_Session_Start is logged once per process, not on every
        // splash launch.
        if (sessionStarted.compareAndSet(false, true)) {
            Logger.d("FlashActivity", "App_Session_Start");
            EventTracker.logEvent("App_Session_Start");
        }
        setStatusBarLight(false);
        // Both the intent and its extras can be null, for example on a plain launcher start.
        // portal then stays null.
        if (getIntent() != null && getIntent().getExtras() != null) {
            portal = getIntent().getExtras().getString("portal");
            Logger.d("FlashActivity", "process: portal" + portal);
        }
        // The handler must exist before the helpers are built, because both receive it in their
        // constructors.
        handler = new ActivityHandler(this);
        intentRouter = new FlashLaunchHelper(this, handler);
        adController = new FlashAdHelper(this, handler);
        consentManager = new ConsentManager(this);
        if (ConfigLoader.getInstance().isFlashUiStyle()) playIntroAnimation();
        else showSlogan();
        // Start-up work begins only after the helpers and consentManager exist, since the
        // background task uses all of them.
        initializeApp();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The ad helper is released after the base teardown, while the field is still set.
        if (adController != null) adController.release();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cancels the ad helper's timeout whenever the activity leaves the foreground.
        if (adController != null) adController.cancelTimeout();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (adController != null) adController.initAdManager();
        // If an ad is still showing when the user returns to this screen, the app moves straight
        // on to the next activity instead of waiting for message 10001.
        if (adController.isAdShowing()) {
            startNextActivity();
        }
    }

    /**
     * Empty on purpose so the back key cannot leave the splash screen before navigation.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every onStart. The referrer is only logged.
        InstallReferrerHelper.fetchInstallReferrer(this, FlashActivity::logInstallReferrer);
    }

    private static void logInstallReferrer(String referrerPack) {
        Logger.d("FlashActivity", "install referrer: " + referrerPack);
    }

    private void onConfigLoaded(Stopwatch stopwatch) {
        // Runs on the UI thread through tryNavigate. Everything that schedules navigation happens
        // inside this callback, after consent has been shown or skipped.
        consentManager.show(ConsentManager.currentShowType(), new ConsentManager.ShowCallback() {
            @Override
            public void onResult(boolean isConsentInitTimeout, boolean isShowDialog) {
                // The ad SDK is initialised even if the activity is already gone, and the early
                // return comes only afterwards.
                AdManager.init(AppContext.getContext());
                if (ViewUtils.isContextInvalid(FlashActivity.this)) return;
                // Dividing by 1,000,000 turns the stopwatch's nanosecond reading into
                // milliseconds, the unit the handler delay uses.
                long processTime = stopwatch.elapsedNanos() / (1000 * 1000);
                long delayTime = 0;
                Logger.d("FlashActivity", "process time used: " + processTime);
                // A splash ad and the remaining splash time apply only when no consent dialog
                // appeared and no permission prompt was started. For example, a flash time of 3000
                // and a process time of 1200 give a delay of 1800. Otherwise the delay stays 0.
                if (!isShowDialog && !notificationAsked) {
                    adController.loadAd(portal);
                    delayTime = ConfigLoader.getInstance().getFlashTime() - processTime;
                }
                adController.preloadNextAd();
                // If processing took longer than the flash time, the delay is negative. Handler
                // treats a negative delay as 0, so 10001 is delivered at once.
                handler.sendEmptyMessageDelayed(10001, delayTime);
            }
        });
    }

    private void closeActivity() {
        finish();
    }

    private void initializeApp() {
        // The whole start-up sequence runs off the UI thread with no delay. UI work it needs is
        // posted back through tryNavigate and requestNotificationPermission.
        ThreadUtils.runOnBackground(new BackgroundTask() {
            private void markInitDone(Stopwatch stopwatch) {
                initDone = true;
                tryNavigate(stopwatch);
            }

            // The isReady value is not used. Either outcome marks consent as finished so
            // navigation can continue.
            private void markMainReady(Stopwatch stopwatch, boolean isReady) {
                mainReady = true;
                tryNavigate(stopwatch);
            }

            @Override
            public void run() {
                Stopwatch stopwatch = new Stopwatch();
                stopwatch.start();
                try {
                    // The consent update runs in parallel with the start-up steps below. Its
                    // callback may arrive before or after initDone is set.
                    consentManager.requestUpdate(isReady -> markMainReady(stopwatch, isReady));
                } catch (Exception e) {
                    // If the update throws, mainReady is set right away so the splash screen
                    // cannot wait forever on consent.
                    markMainReady(stopwatch, false);
                }

                try {
                    PushChecker.instance.handleClick(getIntent());
                    Logger.d("FlashActivity", "process: init app");
                    UserCenter.getInstance().restoreUser();
                    ImageLoader.initFrescoDefault(AppContext.getContext());
                    // When consent is needed, ads are initialised and preloaded early here, ahead
                    // of the same calls in onConfigLoaded.
                    if (ConsentManager.needsConsent()) {
                        AdManager.init(AppContext.getContext());
                        adController.preloadNextAd();
                    }
                    DebugUtils.fetchFcmToken();
                    DebugUtils.printAdvertisingId();
                    DebugUtils.loadFirebaseToken();
                    FacebookSdk.sdkInitialize(AppContext.getContext());
                    StickerCore.init(AppContext.getContext());
                    ShareHelper.warmUp();
                    PackHelper.copyDefaultStickers();
                    DayOneHelper.prepareDayOneData();
                    PackPresetHelper.preparePackPresetData();
                    intentRouter.cleanExportDirs();
                    StickerScanner.startScanIfNeeded();
                    LittleBoyService.startDelayed(FlashActivity.this, 15 * 1000);
                    // The launch intent is built only after all the start-up steps above. Its
                    // "enable_ad" extra decides whether the next screen may show an ad.
                    Intent launchIntent = intentRouter.buildLaunchIntent(getIntent());
                    intentRouter.reportDeepLink(launchIntent);
                    enableAd = launchIntent.getBooleanExtra("enable_ad", true);
                    nextIntent = launchIntent;
                    Logger.d("FlashActivity", "process: " + canProceed());
                    // When a prompt is due, initDone is set from the prompt's callback instead,
                    // and the rest of this block, including the status event, is skipped.
                    if (!canProceed()) {
                        requestNotificationPermission(() -> markInitDone(stopwatch));
                        return;
                    }
                    // Normal path: start-up is complete, so navigation may proceed as soon as
                    // consent has also reported back.
                    initDone = true;
                    tryNavigate(stopwatch);

                    // A status event for another installed app is logged only when this preference
                    // holds exactly 1.
                    if (Preferences.getInstance().getLong("stats_wa_stats") == 1) {
                        EventTracker.logEventWithParams("Base_WA_Status", Analytics.newParams()
                                .put("status", String.valueOf(PackageUtils.getAppStatus(AppContext.getContext(), "com.whatsapp")))
                                .build());

                    }
                } catch (Exception ex) {
                    Logger.e("FlashActivity", "process: ", ex);
                    // Any failure in start-up still sets initDone, so the user is always moved off
                    // the splash screen. If nextIntent was never set, startNextActivity uses its
                    // fallback.
                    initDone = true;
                    tryNavigate(stopwatch);
                }
            }

        }, 0);
    }

    @SuppressLint("CheckResult")
    private void requestNotificationPermission(Runnable onContinue) {
        // Permission requests and fragment transactions must run on the UI thread, while this
        // method is called from the background task.
        ThreadUtils.runOnUi(new UiTask() {

            private void onFirstNotiResult(Runnable onContinue, Boolean granted) throws Exception {
                EventTracker.logEventWithParams("Noti_Permission_" + (granted ? "Allow" : "Deny"), Analytics.newParams()
                        .put("portal", "flash")
                        .build());
                intentRouter.markNotificationPermissionRequested();
                // The flag is cleared before onContinue, so messages that arrive after initDone is
                // set are handled again.
                permissionPending.set(false);
                onContinue.run();
            }

            private void onRepeatNotiResult(Runnable onContinue, Boolean granted) throws Exception {
                EventTracker.logEventWithParams("Noti_Permission_" + (granted ? "Allow" : "Deny"), Analytics.newParams()
                        .put("portal", "flash")
                        .build());
                intentRouter.markNotificationPermissionRequested();
                permissionPending.set(false);
                onContinue.run();
            }

            private void onLegacyPermissionResult(Runnable onContinue, Boolean granted) throws Exception {
                intentRouter.markPermissionRequested();
                StickerScanner.startScanIfNeeded();
                permissionPending.set(false);
                EventTracker.logEventWithParams("Flash_Permission_Result", Analytics.newParams()
                        .put("result", String.valueOf(granted))
                        .build());
                onContinue.run();
            }

            @Override
            public void execute() {
                // Set before any UI appears. ActivityHandler now discards navigation messages
                // until a result handler clears the flag.
                permissionPending.set(true);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    notificationAsked = true;
                    // Request style 0 shows the system notification prompt directly, with no
                    // explanation screen first.
                    if (ConfigLoader.getInstance().getDraraTixRequestConfig().getStyle() == 0) {
                        EventTracker.logEventWithParams("Noti_Permission_Show", Analytics.newParams()
                                .put("portal", "flash")
                                .build());
                        new PermissionRequester(FlashActivity.this)
                                .request(Manifest.permission.POST_NOTIFICATIONS)
                                .subscribe(granted -> onFirstNotiResult(onContinue, granted));
                    } else {
                        // With another style, the explanation fragment is shown only on the first
                        // request. Once the stored count is at least 1, the system prompt is shown
                        // directly.
                        if (DraraTixKt.getPermissionRequestCount() >= 1) {
                            EventTracker.logEventWithParams("Noti_Permission_Show", Analytics.newParams()
                                    .put("portal", "flash")
                                    .build());
                            new PermissionRequester(FlashActivity.this)
                                    .request(Manifest.permission.POST_NOTIFICATIONS)
                                    .subscribe(granted -> onRepeatNotiResult(onContinue, granted));
                        } else {
                            // The count is raised before the fragment is shown, so later launches
                            // skip the fragment.
                            DraraTixKt.incrementPermissionRequestCount();
                            findViewById(R.id.requset_permission_fl).setVisibility(View.VISIBLE);
                            DraraTixFragment draraTixFragment = new DraraTixFragment();

                            FragmentManager fragmentManager = getSupportFragmentManager();
                            // The listener is tied to this activity's lifecycle, so it only
                            // receives results while the activity is at least started.
                            fragmentManager.setFragmentResultListener("DraraTixFragment",
                                    FlashActivity.this, new FragmentResultListener() {
                                        @Override
                                        public void onFragmentResult(@NonNull String requestKey, @NonNull Bundle result) {
                                            ThreadUtils.runOnUi(new UiTask() {

                                                private void onNotiResult(Runnable onContinue, Boolean granted) throws Exception {
                                                    EventTracker.logEventWithParams("Noti_Permission_" + (granted ? "Allow" : "Deny"), Analytics.newParams()
                                                            .put("portal", "flash")
                                                            .build());
                                                    permissionPending.set(false);
                                                    onContinue.run();
                                                }

                                                @Override
                                                public void execute() {
                                                    if (requestKey.equals("DraraTixFragment")) {
                                                        // A missing result is treated as LATER, so the user
                                                        // continues without a system prompt.
                                                        DraraTixFragment.ButtonResult btnResult = (DraraTixFragment.ButtonResult) (result.getSerializable("DraraTixResult") != null
                                                                ? result.getSerializable("DraraTixResult")
                                                                : DraraTixFragment.ButtonResult.LATER);
                                                        // Only an explicit ALLOW leads to the system
                                                        // notification prompt. Its result continues start-up
                                                        // through onNotiResult.
                                                        if (btnResult == DraraTixFragment.ButtonResult.ALLOW) {
                                                            EventTracker.logEvent("Flash_Noti_Allow_Click");
                                                            EventTracker.logEventWithParams("Noti_Permission_Show", Analytics.newParams()
                                                                    .put("portal", "flash")
                                                                    .build());
                                                            new PermissionRequester(FlashActivity.this)
                                                                    .request(Manifest.permission.POST_NOTIFICATIONS)
                                                                    .subscribe(granted -> onNotiResult(onContinue, granted));
                                                        } else {
                                                            // Any other choice clears the pending flag and
                                                            // continues start-up without asking the system for
                                                            // permission.
                                                            EventTracker.logEvent("Flash_Noti_NO_Click");
                                                            permissionPending.set(false);
                                                            onContinue.run();
                                                        }
                                                    }
                                                }
                                            },0,0);
                                        }
                                    });
                            // commitNow attaches the fragment synchronously, so it is in place
                            // when Flash_Noti_Show is logged.
                            fragmentManager.beginTransaction()
                                    .replace(R.id.requset_permission_fl, draraTixFragment)
                                    .commitNow();
                            EventTracker.logEvent("Flash_Noti_Show");
                        }
                    }
                } else {
                    // Before API 33 the gallery permission is requested instead. notificationAsked
                    // is still set, so the splash ad is skipped afterwards too.
                    notificationAsked = true;
                    GalleryPermission.request(FlashActivity.this)
                            .subscribe(granted -> onLegacyPermissionResult(onContinue, granted));
                }
            }
        },0,0);
    }

    private void startNextActivity() {
        // This method can be reached from onResume and from three message types. nextStarted makes
        // it a no-op after the first call.
        if (nextStarted) return;
        nextStarted = true;
        // Fallback when start-up failed before building an intent. It opens StyleActivity when the
        // default style is enabled and MainActivity otherwise.
        if (nextIntent == null) {
            nextIntent = new Intent(FlashActivity.this,
                    StickerConfig.defaultStyle.isEnabled() ? StyleActivity.class : MainActivity.class);
        }
        Logger.d("FlashActivity", "startNextFinish: " + AppContext.get("main_actived"));
        // Main is already running and there is no deep link to open, so no relaunch is needed
        boolean isMainAlive = AppContext.get("main_actived") != null
                && nextIntent.getStringExtra("link_type") == null
                && nextIntent.getIntExtra("index", -1) == -1;
        // The next screen may show an ad only if ads are enabled and the splash ad is not still on
        // screen. When isMainAlive is true, meaning a main screen is already running and there is
        // no link_type or index to open, nothing is launched and this activity just finishes.
        boolean shouldShowAd = enableAd && !adController.isAdShowing();
        nextIntent.putExtra("enable_ad", shouldShowAd);
        // NEW_TASK together with CLEAR_TASK clears the existing task, so the started activity
        // becomes its root.
        nextIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        nextIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        if (!isMainAlive) startActivity(nextIntent);
        EventTracker.logEvent("Flash_Close");
        // finish is posted to the handler rather than called directly, so it runs after the
        // current call returns.
        handler.postDelayed(this::closeActivity, 0);
    }

    /**
     * The handler holds the activity only through a WeakReference, so a delayed message cannot
     * keep a destroyed activity in memory. A message that arrives after collection is ignored.
     */
    static class ActivityHandler extends Handler {
        private final WeakReference<FlashActivity> activityRef;

        private ActivityHandler(FlashActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            FlashActivity activity = activityRef.get();
            if (activity == null) return;
            // Messages that arrive while a prompt is pending are dropped, not re-queued.
            // Navigation then resumes through onContinue and tryNavigate.
            if (activity.permissionPending.get()) return;
            switch (msg.what) {
                case 10001:
                    // Timer message from onConfigLoaded. It is ignored while an ad is showing,
                    // leaving navigation to onResume or to messages 10002/10003.
                    if (activity.adController.isAdShowing()) return;
                    removeMessages(10001);
                    activity.startNextActivity();
                    break;
                // Logs Flash_Ad_Next, removes any pending 10001 and 10002, then moves on.
                case 10002:
                    removeMessages(10001);
                    removeMessages(10002);
                    EventTracker.logEvent("Flash_Ad_Next");
                    activity.startNextActivity();
                    break;
                // Logs Flash_Ad_Skip, removes any pending 10001 and 10002, then moves on.
                case 10003:
                    removeMessages(10001);
                    removeMessages(10002);
                    EventTracker.logEvent("Flash_Ad_Skip");
                    activity.startNextActivity();
                    break;
            }
        }
    }
}
