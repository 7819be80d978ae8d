/*
 * Decides when to launch FlashActivity with an app-open ad as the app returns to the foreground.
 * It does this by watching both the whole-app lifecycle, through its @OnLifecycleEvent methods,
 * and every activity's callbacks. Activity callbacks keep shared state: the PRE_IS_FN_ACTIVITY
 * flag in AppContext, adActivityOpen for a live AdActivity, and skipNextAppOpen, which is set by
 * ad-activity stops and by events with codes 900 or 901. onStop records when the app left the
 * foreground, and onStart compares that gap with AdConfig's interval, then checks the flags and
 * the ad cache before launching. It also restores a saved intent after interstitials and starts or
 * cancels notification and download workers as the app enters and leaves the foreground.
 */
package com.bratelio.sticker;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.applovin.adview.AppLovinFullscreenActivity;
import com.bytedance.sdk.openadsdk.activity.TTFullScreenVideoActivity;
import com.bytedance.sdk.openadsdk.activity.TTRewardExpressVideoActivity;
import com.facebook.ads.AudienceNetworkActivity;
import com.google.android.gms.ads.AdActivity;
import com.mbridge.msdk.activity.MBCommonActivity;
import com.mbridge.msdk.reward.player.MBRewardVideoActivity;
import com.vungle.warren.ui.VungleActivity;
import com.bratelio.sticker.moudle.flash.FlashActivity;

import ads2.AdInfo;
import ads2.AdWrapper;

import ad.manager.AdManager;
import ad.manager.AdSlotIds;

import app.ad2.AdConfig;
import app.ad2.InterstitialAds;

import app.content.ContentOpener;
import app.content.DeepLinkHandler;

import app.AppContext;

import event.EventBus;
import bus.EventObserver;
import event.RefreshEvent;

import sticker.helper.AppInitializer;
import sticker.helper.PackNotiHelper;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import app.util2.Logger;

import app.fenmenix.FenmeNixHelper;

import app.analytics3.Analytics;

import app.util.ImageLoader;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public class AppLifecycleObserver implements LifecycleObserver, Application.ActivityLifecycleCallbacks {
    private CompositeDisposable disposables;
    /**
     * Set false on ON_START and true on ON_PAUSE, so it becomes true at the process pause, before
     * onStop runs.
     */
    public static boolean inBackground;

    /**
     * Epoch millis of the last ON_STOP. It is 0 until then, so on the first onStart the computed
     * gap equals the current epoch time and passes any open-ad interval smaller than that.
     */
    private long lastPauseTime = 0;
    /**
     * Consumed by onStart with getAndSet(false), so each set suppresses only the next app-open
     * check that reaches it. It is set when an ad activity is stopped or when a RefreshEvent with
     * code 900 or 901 arrives.
     */
    private final AtomicBoolean skipNextAppOpen = new AtomicBoolean(false);
    /**
     * True from an AdActivity's resume until its destroy, and also cleared on every process
     * ON_STOP.
     */
    private final AtomicBoolean adActivityOpen = new AtomicBoolean(false);
    private final Application application;

    /**
     * Registering in the constructor makes activity callbacks flow as soon as the observer exists,
     * whether or not it is ever added to a Lifecycle.
     */
    public AppLifecycleObserver(Application application) {
        this.application = application;
        application.registerActivityLifecycleCallbacks(this);
    }

    /**
     * Called from onActivityStopped for every activity, but acts only on the ad SDK types
     * isAdActivity lists. If such an activity is already finishing while an interstitial is
     * flagged as showing, the saved intent is restored through the application context and the
     * flag cleared, so onActivityResumed will not restore it a second time. The ad activity is
     * then finished and the next app-open check is skipped.
     */
    private void finishAdActivity(Activity activity) {
        if (isAdActivity(activity)) {
            if (activity.isFinishing() && InterstitialAds.isInterstitialShowing()) {
                ContentOpener.restoreLastIntent(application);
                InterstitialAds.setInterstitialShowing(false);
            }
            activity.finish();
            skipNextAppOpen.set(true);
        }
    }

    /**
     * 最近的页面是否为广告页或闪屏页
     * @return 最近的页面是否为广告页或闪屏页
     */
    public static boolean isFnActivity() {
        // A missing key or a non-Boolean value reads as false. The flag is rewritten on each
        // activity create and stop, and just before the app-open FlashActivity is launched.
        Object boo = AppContext.getValue("PRE_IS_FN_ACTIVITY");
        if (boo instanceof Boolean) {
            return (Boolean) boo;
        }
        return false;
    }

    /**
     * 处理App内的事件消息
     */
    private void subscribeEvents() {
        // Dropping any earlier composite first keeps a second call from leaving two subscriptions
        // alive at once.
        disposeSubscriptions();
        disposables = new CompositeDisposable();

        EventBus.getInstance().ofType(RefreshEvent.class).subscribe(new EventObserver<RefreshEvent>() {
            @Override
            public void a(Disposable d) {
                // The subscription's Disposable goes into the composite so disposeSubscriptions
                // can cancel it later.
                disposables.add(d);
            }

            @Override
            public void b(RefreshEvent refreshEvent) {
                Logger.d("AppLifecycle", "onNext: code=" + refreshEvent.getCode() + "; msg=" + refreshEvent.getMessage());
                // Only these two codes act here; every other event is just logged.
                if (refreshEvent.getCode() == 900 || refreshEvent.getCode() == 901) {
                    skipNextAppOpen.set(true);
                }
            }
        });
    }

    private void disposeSubscriptions() {
        // Safe to call with no subscription. Afterwards disposables is null, so subscribeEvents
        // builds a fresh composite.
        if (disposables == null) {
            return;
        }
        if (!disposables.isDisposed()) {
            disposables.clear();
            disposables.dispose();
        }
        disposables = null;
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
        Logger.d("AppLifecycle", "onActivityCreated: " + activity);
        Intent intent = activity.getIntent();
        if (intent != null) {
            Logger.d("AppLifecycle", "activity intent = " + intent);
        }
        // Only Google's AdActivity and FlashActivity count; the other SDK activities that
        // isAdActivity recognises store false here.
        if (activity  instanceof AdActivity || activity instanceof FlashActivity) {
            AppContext.putValue("PRE_IS_FN_ACTIVITY", true);
        } else {
            AppContext.putValue("PRE_IS_FN_ACTIVITY", false);
        }

        // FlashActivity returns before AdManager is handed the application context.
        if (activity instanceof FlashActivity) {
            return;
        }

        AdManager.getInstance().setContext(AppContext.getContext());
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
        Logger.d("AppLifecycle", "onActivityStarted: " + activity);
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        // Enabled while some activity is resumed and disabled in onActivityPaused, so it follows
        // the foreground activity.
        DeepLinkHandler.setEnabled(true);

        if (activity instanceof AdActivity) {
            adActivityOpen.set(true);
        }

        // The restore waits until an ordinary app screen resumes: not FlashActivity and none of
        // the ad SDK activities. Clearing the flag right away keeps later resumes and
        // finishAdActivity from restoring the same intent again.
        boolean needRestore = !(activity instanceof FlashActivity || isAdActivity(activity)) && InterstitialAds.isInterstitialShowing();
        if (needRestore) {
            ContentOpener.restoreLastIntent(activity);
            InterstitialAds.setInterstitialShowing(false);
        }
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {
        DeepLinkHandler.setEnabled(false);
        Logger.d("AppLifecycle", "onActivityPaused: " + activity);
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
        Logger.d("AppLifecycle", "onActivityStopped: " + activity);

        // Same rule as at creation, so the flag reflects whichever activity stopped most recently.
        if (activity  instanceof AdActivity || activity instanceof FlashActivity) {
            AppContext.putValue("PRE_IS_FN_ACTIVITY", true);
        } else {
            AppContext.putValue("PRE_IS_FN_ACTIVITY", false);
        }

        finishAdActivity(activity);
    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
        Logger.d("AppLifecycle", "onActivityDestroyed: " + activity);
        if (activity instanceof AdActivity) {
            // Together with the reset in onStop, this ends the block that adActivityOpen puts on
            // app-open ads.
            adActivityOpen.set(false);
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void onCreate(){
        // ON_CREATE reaches a process lifecycle observer once, so initialization and the event
        // subscription happen a single time.
        AppInitializer.init();
        subscribeEvents();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        Logger.d("AppLifecycle", "onDestroy...");
        disposeSubscriptions();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {
        // Partly undoes onStop on each return: the download worker enqueued there is cancelled,
        // and notification channels are deleted.
        PackNotiHelper.instance.deleteNotiChannels();
        PackNotiHelper.instance.cancelDownloadWorker();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onPause() {
        inBackground = true;
    }

    /**
     * App显示在前台时，且不是adActivity等情况下，检查open ad显示条件并显示
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        inBackground = false;

        // The marker means an open ad was shown earlier. Its return and close are logged and the
        // key removed, so each shown ad is reported once. This runs before the skip checks, so it
        // happens even when no new ad is considered.
        if (AppContext.getValue("open_ad_opened")!=null){
            Analytics.logEvent(application,"AD_OpenAd_Return");
            HashMap<String, String> customParams = new HashMap<>();
            customParams.put("portal", "return");
            Analytics.logEventWithParams(application,"AD_OpenAd_Close",customParams);

            AppContext.removeValue("open_ad_opened");
        }

        // Example: leaving at 10,000 and returning at 40,000 gives 30,000 ms, which passes only if
        // getOpenAdInterval() is at most 30,000.
        long pauseTime = System.currentTimeMillis() - lastPauseTime;
        Logger.d("AppLifecycle", "onStart: is add init finished => " + AdManager.isInitialized() + "; pauseTime=" + pauseTime);
        // Short-circuit: while an AdActivity is open, the skip flag is not consumed and stays set
        // for a later start.
        if (adActivityOpen.get() || skipNextAppOpen.getAndSet(false)) {
            return;
        }

        // 检查显示 AppOpenAd
        if (AdManager.isInitialized() && pauseTime >= AdConfig.getOpenAdInterval()) {

            // Only a Boolean true under saf_hint blocks the ad; a missing key or false lets it
            // through.
            if((AppContext.getValue("saf_hint") instanceof Boolean && (boolean) AppContext.getValue("saf_hint"))) {
                return;
            }


            Logger.d("AppLifecycle", "onStart: check And Show AppOpenAd");
            AdInfo adInfo = AdConfig.getAdInfo(AdSlotIds.getFullScreenSlot());
            // cacheAd is called before the cache is read, and hit_cache records whether that read
            // found an ad.
            AdManager.getInstance().cacheAd(adInfo);

            AdWrapper cachedAd = AdManager.getInstance().getCachedAd(adInfo, false);
            LinkedHashMap<String, String> customParams = new LinkedHashMap<>();
            customParams.put("hit_cache", String.valueOf(cachedAd != null));
            Analytics.logEventWithParams(application,"AD_OpenAd_Trigger",customParams);

            if (cachedAd == null) {
                Logger.d("AppLifecycle", "onStart: OpenAd not found");
                // On a miss, AdManager is told and no FlashActivity starts.
                AdManager.getInstance().onAdMissing(adInfo);
                return;
            }

            try {
                // Set ahead of the launch so isFnActivity reads true immediately.
                AppContext.putValue("PRE_IS_FN_ACTIVITY", true);
                Logger.d("AppLifecycle", "onStart: OpenAd found, showing...");
                Intent intent = new Intent(application, FlashActivity.class);
                intent.putExtra("portal", "OpenAd");
                // The launch uses the application context, which Android permits only with
                // FLAG_ACTIVITY_NEW_TASK.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ContextCompat.startActivity(application, intent, null);
            } catch (Throwable throwable) {
                // Any throwable from the launch is logged and swallowed, so the lifecycle dispatch
                // still completes.
                Logger.e("AppLifecycle", "onStart: ", throwable);
            }
        }
    }

    /**
     * App处于后台时触发
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onStop() {
        Logger.d("AppLifecycle", "onStop...");
        // 记录App处于非前台时刻，用于下次打开广告间隔控制
        lastPauseTime = System.currentTimeMillis();
        // Cleared here so a flag left set cannot block the next return if no onActivityDestroyed
        // arrived for that AdActivity.
        adActivityOpen.set(false);
        ImageLoader.clearCaches();
        FenmeNixHelper.instance.startRecallJob();
        // These background jobs are started each time the app leaves the foreground; onResume
        // cancels the download worker again.
        PackNotiHelper.instance.startCheckWorker();
        PackNotiHelper.instance.enqueueDownloadWorker();
    }

    private boolean isAdActivity(Activity activity) {
        // Google, Pangle, Audience Network, AppLovin, Vungle and Mintegral full-screen activity
        // classes, used by finishAdActivity and by the restore check in onActivityResumed.
        return activity instanceof AdActivity
                || activity instanceof TTFullScreenVideoActivity
                || activity instanceof TTRewardExpressVideoActivity
                || activity instanceof AudienceNetworkActivity
                || activity instanceof AppLovinFullscreenActivity
                || activity instanceof VungleActivity
                || activity instanceof MBRewardVideoActivity
                || activity instanceof MBCommonActivity;
    }
}
