/*
 * Sets up each process according to its role: main, FCM, or any other. A static block registers
 * three service implementations with ServiceLocator before any instance exists, and onCreate
 * installs the analytics wrapper and collection proxy in every process before branching. Each
 * branch runs its own setup and then a background task posted through ThreadUtils with zero delay.
 * The main process also adds AppLifecycleObserver to the process lifecycle and sets Firebase user
 * properties, including a user_lifetime bucket that flips once the configured hours since install
 * have passed. WorkManager gets its configuration through Configuration.Provider.
 */
package com.bratelio.sticker;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.app.NotificationManagerCompat;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.multidex.MultiDex;
import androidx.startup.AppInitializer;
import androidx.work.Configuration;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.iid.ext.FirebaseInstanceIdReceiver;
import app.util.ThreadUtils;
import com.calrolin.uc.UserCenter;
import com.bratelio.sticker.feature.FontManager;
import com.bratelio.sticker.initializer.AppStartupHelper;
import com.bratelio.sticker.initializer.FirebaseInitializer;
import com.bratelio.sticker.initializer.LiteCacheInitializer;
import com.bratelio.sticker.littleboy.LittleBoyService;

import app.analytics.AnalyticsLogger;
import app.analytics.ServiceLocator;
import app.analytics.StickerActionsImpl;
import app.base.BaseApplication;
import app.bridge.AppInfoProvider;
import app.bridge.AppSpecImpl;
import app.bridge.StickerBridge;
import app.cache.PropertyManager;
import app.collection.CollectionRepository;
import app.config.ConfigLoader;
import app.core.StickerConfig;
import app.priviza.PriviZaHelper;
import app.process.ChildProcessCrashHandler;
import app.property.InstallListProperty;
import app.property.InstallReferrerProperty;
import app.property.UserLifetimeProperty;
import app.property.UserLoginProperty;
import app.property.WhatsAppInstalledProperty;
import app.fenmenix.PushChecker;
import app.fenmenix.FenmeNixHelper;
import app.share4.InstalledShareApps;
import app.sticker2.AppDiversion;
import util.HiddenApiHelper;
import app.util.SafHelper;
import app.util2.Logger;
import app.dalvero.StickerPackManager;

import deeplink.DeepLinkHandler;

import task.BackgroundTask;

import kotlin.Unit;

import sticker.cloud.UgcPackHelper;

import appinfo.AppInfoSpec;

import config.AppConfig;

import analytics2.EventTracker;

import java.util.HashMap;
import java.util.Map;

public class MainApplication extends BaseApplication implements Configuration.Provider {
    static {
        // Runs once when the class loads, so these services are registered before
        // attachBaseContext or onCreate.
        ServiceLocator.registerService(DeepLinkHandler.class, new StickerBridge());
        ServiceLocator.registerService(AppInfoSpec.class, new AppInfoProvider());
        ServiceLocator.registerService(AppConfig.class, new AppSpecImpl());
    }

    public MainApplication() {
        FirebaseInstanceIdReceiver.d();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex is installed right after super.attachBaseContext, before classes from secondary
        // dex files are needed.
        MultiDex.install(this);
        FontManager.installOnApplicationOnAttachBaseContext(this);
        Log.d("MainApp", "App AttachBaseContext");
    }

    @Override
    public void onCreate() {
        super.onCreate();


        // Done in every process, ahead of the process branch.
        EventTracker.INSTANCE.setWrapper(new AnalyticsLogger());
        CollectionRepository.setProxy(new StickerActionsImpl());

        Logger.d("MainApp", "onCreate");
        // Exactly one branch runs. Any process that is neither main nor FCM takes the last one.
        if (AppStartupHelper.isMainProcess(this)) {
            initMainProcess();
            runMainBackTask();
        } else if (AppStartupHelper.isFcmProcess(this)) {
            initFcmProcess();
            runFcmBackTask();
        } else {
            initSubProcess();
            runSubBackTask();
        }
    }


    private void initFcmProcess() {
        Logger.d("MainApp", "onFCMProcessCreate");
        // androidx.startup components are initialized by hand. The FCM and other-process setups
        // are identical and differ only in their background tasks.
        AppInitializer.getInstance(this).initializeComponent(LiteCacheInitializer.class);
        AppInitializer.getInstance(this).initializeComponent(FirebaseInitializer.class);
        ChildProcessCrashHandler.install();
    }

    private void initSubProcess() {
        Logger.d("MainApp", "onSubProcessCreate");
        AppInitializer.getInstance(this).initializeComponent(LiteCacheInitializer.class);

        AppInitializer.getInstance(this).initializeComponent(FirebaseInitializer.class);

        ChildProcessCrashHandler.install();
    }

    private void initMainProcess() {
        Logger.d("MainApp", "onMainProcessCreate");
        // The observer's constructor also registers it for activity callbacks, so this one line
        // wires both lifecycles.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(new AppLifecycleObserver(this));
        PushChecker.instance.init();

        // Stored as the string true or false.
        boolean areNotificationsEnabled = NotificationManagerCompat.from(this).areNotificationsEnabled();
        FirebaseAnalytics.getInstance(this).setUserProperty("push_enable", String.valueOf(areNotificationsEnabled));
        Logger.d("MainApp", "isNotificationEnable : " + areNotificationsEnabled);

        // The threshold is in hours. Example: threshold 24, installed 10 hours ago, gives
        // 86,400,000 − 36,000,000 = 50,400,000 ms, so the bucket is <24h and the switch to ≥24h is
        // posted 14 hours ahead. A negative delay means the threshold has already passed.
        long userLifeTimeThreshold = ConfigLoader.getInstance().getUserLifetimeDimension();
        long eclapsedTime = System.currentTimeMillis() - getFirstInstallTime();
        long delay = userLifeTimeThreshold * 60 * 60 * 1000 - eclapsedTime;
        Logger.d("NEXT_CHANGE_TIME", delay + "");
        String lifetimeScale;
        if (delay < 0) {
            lifetimeScale = "≥" + userLifeTimeThreshold + "h";
        } else {
            lifetimeScale = "<"+userLifeTimeThreshold + "h";
            // Handler() binds to the calling thread's Looper, the main thread here. The later
            // switch happens only if this process is still alive when the delay ends.
            new Handler().postDelayed(() -> logUserLifetime(userLifeTimeThreshold), delay);
        }
        FirebaseAnalytics.getInstance(this).setUserProperty("user_lifetime", lifetimeScale);

        FenmeNixHelper.instance.showPermissionNotification();

        AppDiversion.instance.sendExistingPackageReport(MainApplication::trackEvent);

        // The getter is assigned before this property is registered with the other four.
        UserLoginProperty.INSTANCE.setValueGetter(MainApplication::getPremiumStatus);
        PropertyManager.registerAll(InstallListProperty.INSTANCE, InstallReferrerProperty.INSTANCE,
                UserLifetimeProperty.INSTANCE, WhatsAppInstalledProperty.INSTANCE, UserLoginProperty.INSTANCE);

        // Forces the light theme across the app, whatever the system setting is.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
    }

    /**
     * Returns 0 if the lookup fails, which makes the elapsed time the whole epoch and puts the
     * user in the ≥ bucket.
     */
    private long getFirstInstallTime() {
        try {
            return this.getPackageManager()
                    .getPackageInfo(this.getPackageName(), 0).firstInstallTime;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return 0;
    }

    private void logUserLifetime(long userLifeTimeThreshold) {
        FirebaseAnalytics.getInstance(this).setUserProperty("user_lifetime", "≥" + userLifeTimeThreshold+"h");
    }

    /**
     * Joins the three parts with underscores, so type open, event show and extra ok give
     * open_show_ok. params is copied into a new HashMap before logging.
     */
    private static Unit trackEvent(String type, Map params, String event, String extra) {
        EventTracker.logEventWithParams(type + "_" + event + "_" + extra, new HashMap(params));
        return null;
    }

    /**
     * Returns UserCenter's login state, which is the value UserLoginProperty reads.
     */
    private static Boolean getPremiumStatus() {
        return UserCenter.getInstance().isLoggedIn();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        AppStartupHelper.handleTrimMemory(level);
    }

    private void runMainBackTask() {
        ThreadUtils.runDelayed(new BackgroundTask() {
            @Override
            public void run() {
                Logger.d("MainApp", "doMainBackTask");
                HiddenApiHelper.disableHiddenApiWarning();
                UgcPackHelper.reloadPackLists(true);
                // The sticker pack database is closed when the default style's isStyle() is false.
                if (!StickerConfig.defaultStyle.isStyle()) {
                    StickerPackManager.closeDatabase();
                }

                // Exactly one of PriviZaHelper and LittleBoyService starts, chosen by scoped
                // storage support. Both wait 15000 ms.
                if (SafHelper.isScopedStorageSupported()) {
                    PriviZaHelper.start(15000L);
                }
                // The package scan runs whichever storage branch applies.
                InstalledShareApps.getInstance().scanPackages();
                if (!SafHelper.isScopedStorageSupported()) {
                    LittleBoyService.start(MainApplication.this, 15000L);
                }
            }
        }, 0);
    }

    /**
     * Other processes do the package scan and, without scoped storage, start LittleBoyService
     * after 15000 ms, but never start PriviZaHelper.
     */
    private void runSubBackTask() {
        ThreadUtils.runDelayed(new BackgroundTask() {
            @Override
            public void run() {
                Logger.d("MainApp", "doSubBackTask");
                InstalledShareApps.getInstance().scanPackages();
                if (!SafHelper.isScopedStorageSupported()) {
                    LittleBoyService.start(MainApplication.this, 15000L);
                }
            }
        }, 0);
    }

    private void runFcmBackTask() {
        ThreadUtils.runDelayed(new BackgroundTask() {
            @Override
            public void run() {
                // The FCM process's background work is only this log line.
                Logger.d("MainApp", "doFCMBackTask");
            }
        }, 0);
    }

    @NonNull
    @Override
    public Configuration getWorkManagerConfiguration() {
        // Plain default settings. Providing them through Configuration.Provider lets WorkManager
        // take them from this Application when it is initialized on demand.
        return new Configuration.Builder().build();
    }
}
