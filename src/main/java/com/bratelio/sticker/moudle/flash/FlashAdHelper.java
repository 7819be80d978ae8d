/*
 * Runs the splash-screen ad flow for FlashActivity. loadAd starts a stopwatch and tries the
 * full-screen slot: it shows a ready ad or loads one with loadListener, and falls back to the
 * "csi1" interstitial through loadCsiAd on a load result or an invalid slot. Results reach the
 * activity only as handler messages 10002 and 10003, and OpenAdCallback turns four SDK listener
 * interfaces into those messages. Posted tasks share currentAd, adShowing, destroyed and the
 * stopwatch, so release must be called when the activity goes away; it marks the helper destroyed,
 * drops the activity and detaches loadListener.
 */
package com.bratelio.sticker.moudle.flash;

import android.os.Handler;
import android.text.TextUtils;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAppOpenAd;
import com.bytedance.sdk.openadsdk.api.open.PAGAppOpenAd;
import com.bytedance.sdk.openadsdk.api.open.PAGAppOpenAdInteractionListener;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.appopen.AppOpenAd;
import app.util.ThreadUtils;
import com.mbridge.msdk.out.MBSplashHandler;
import com.mbridge.msdk.out.MBSplashShowListener;
import com.mbridge.msdk.out.MBridgeIds;
import com.bratelio.sticker.AppLifecycleObserver;

import task.UiTask;

import ads.events.NoOpListener;

import ads2.AdInfo;
import ads2.AdWrapper;

import app.ads.callback.AdLoadException;

import ad.manager.AdManager;
import ad.manager.AdSlotIds;

import app.ad2.AdConfig;
import app.ad2.AdRenderer;
import app.ad2.InterstitialAds;

import app.config.ConfigLoader;

import app.util2.Logger;
import app.util2.Stopwatch;

import app.util.StringUtils;
import app.util.ViewUtils;

import sticker.cloud.StickerSettings;

import app.AppContext;

import app.analytics3.Analytics;

import java.util.HashMap;
import java.util.Map;

class FlashAdHelper {

  private static final String TAG = "FlashAdHelper";
  /**
   * The open ad last handed to showLoadedAd; release passes it to destroySplashAd and
   * AdRenderer.destroy.
   */
  private AdWrapper currentAd;
  private FlashActivity activity;
  private final Handler handler;
  /**
   * Volatile because posted UI tasks and SDK callbacks read it; only release sets it, and each
   * show step checks it before touching the activity.
   */
  private volatile boolean destroyed = false;
  /**
   * Set true when an open ad or a csi1 render is attempted; nothing in this class sets it back to
   * false.
   */
  private volatile boolean adShowing = false;
  private long loadStartTime = 0;
  /**
   * Started in loadAd; sendFinishMessage and showCsiAd read its elapsed time as milliseconds since
   * loading began.
   */
  private Stopwatch stopwatch = new Stopwatch();

  FlashAdHelper(FlashActivity activity, Handler handler) {
    this.handler = handler;
    this.activity = activity;
    // Clears the interstitial-shown mark each time a helper is built, before any show in this flow
    // marks it again.
    InterstitialAds.clearInterstitialShown();
  }

  /**
   * Attached to the csi1 slot in showSciAd; only event code 9 is acted on, and it sends 10002 at
   * once through sendFinishMessage(true).
   */
  private NoOpListener adListener = new NoOpListener() {

    @Override
    public void onAdFailed(AdWrapper ad, int code, Map<String, Object> extra) {
      if (code == 9) {
        Logger.debug(TAG, "onAdExtraEvent : Close");
        sendFinishMessage(true);
      }
    }
  };

  /**
   * Listener for full-screen slot loads: any onLoadResult falls back to csi1, and onAdReady shows
   * the ad; release removes it from AdManager.
   */
  private final NoOpListener loadListener = new NoOpListener() {
    @Override
    public void onLoadResult(AdInfo ai, boolean ok, AdLoadException error) {
      Logger.warn(TAG, "onAdLoadFailed: ", error);
      loadCsiAd();
    }

    @Override
    public void onAdReady(final AdInfo ai, AdWrapper ad, boolean ok) {
      showLoadedAd(ai, ad);
    }

    @Override
    public void onAdImpression(AdWrapper ad) {
      // The listener is removed once the ad is shown so that later manager events no longer reach
      // this helper. The shown mark then starts the configured interval.
      AdManager.getInstance().removeListener(this);

      InterstitialAds.markInterstitialShown(AdConfig.getMIAdShowInterval());
    }
  };

  /**
   * Three outcomes: a ready csi1 ad is shown and marked at once; otherwise a load starts only for
   * a valid slot when active days is not 1; otherwise the interstitial slot is preloaded and the
   * finish message is scheduled for the remaining flash time.
   */
  private void loadCsiAd() {
    Logger.debug(TAG, "startLoadAd : csi1");
    AdInfo ai = AdConfig.getAdInfo("csi1");

    AdWrapper ad = AdManager.getInstance().getLoadedAd(ai, true);
    if (ad != null) {
      showCsiAd(ai, ad);
      // The ready path marks the shown interval here, while the load path below marks it only on
      // impression.
      InterstitialAds.markInterstitialShown(AdConfig.getMIAdShowInterval());
    } else if (ai != null && ai.isValid() && StickerSettings.getActiveDays() != 1) {
      //仅针对非首日用户加载csi广告
      AdManager.getInstance().loadAd(AdConfig.getAdInfo("csi1"), new NoOpListener() {
        @Override
        public void onLoadResult(AdInfo ai, boolean ok, AdLoadException error) {
          // On a failed csi1 load the flow preloads the next interstitial and then finishes after
          // the remaining flash time.
          Logger.debug(TAG, "onAdLoad Failed : csi1");
          preloadNextAd();
          sendFinishMessage(false);
        }

        @Override
        public void onAdReady(final AdInfo ai, AdWrapper ad, boolean ok) {
          Logger.debug(TAG, "onAdLoad Success : csi1");
          showCsiAd(ai, ad);
        }

        @Override
        public void onAdImpression(AdWrapper ad) {
          AdManager.getInstance().removeListener(this);
          InterstitialAds.markInterstitialShown(AdConfig.getMIAdShowInterval());
        }
      });
    } else {
      // Reached for first-day users or for a missing or invalid csi1 slot.
      Logger.debug(TAG, "startLoadAd : csi1 : skip load");
      preloadNextAd();
      sendFinishMessage(false);
    }
  }

  /**
   * With ad true, 10002 is sent at once; otherwise it is delayed by the flash time minus elapsed
   * time, e.g. a flash time of 3000 with 1200 ms elapsed posts 10002 1800 ms later.
   */
  private void sendFinishMessage(boolean ad) {
    if (ad) {
      handler.sendEmptyMessage(10002);
    } else {
      // Converts nanoseconds to milliseconds by dividing by 1,000,000.
      long processTimeUsed = stopwatch.elapsedNanos() / 1000000;
      Logger.debug(TAG, "process time used: " + processTimeUsed);
      long delay = ConfigLoader.getInstance().getFlashTime() - processTimeUsed;
      //某些特殊情况下，delay可能是负值，此时handler.sendMessageDelayed会直接执行
      handler.sendEmptyMessageDelayed(10002, delay);
    }
  }

  /**
   * Does nothing for a null currentAd or for tags other than MBSplashHandler, which alone gets
   * onDestroy here.
   */
  private void destroySplashAd() {
    if (currentAd == null) {
      return;
    }
    Object adTag = currentAd.getTag();
    if (adTag instanceof MBSplashHandler) {
      MBSplashHandler splashAD = (MBSplashHandler) adTag;
      splashAD.onDestroy();
    }
  }

  /**
   * Chooses the show call by the SDK object stored in the wrapper's tag, and attaches a new
   * OpenAdCallback before each show so close and failure events reach the handler. An unknown tag,
   * a splash handler that is not ready, or any thrown error sends 10003.
   */
  private void showOpenAppAd(AdInfo ai, AdWrapper adWrapper) {
    Logger.debug(TAG, "showOpenAppAd: " + ai);
    try {
      // Returns with no handler message when the activity is no longer usable.
      if (ViewUtils.isContextInvalid(activity)) {
        return;
      }

      if (adWrapper.getTag() instanceof AppOpenAd) {
        AppOpenAd appOpenAd = (AppOpenAd) adWrapper.getTag();
        appOpenAd.setFullScreenContentCallback(new OpenAdCallback(adWrapper));
        appOpenAd.show(activity);

      } else if (adWrapper.getTag() instanceof PAGAppOpenAd) {
        PAGAppOpenAd appOpenAd = (PAGAppOpenAd) adWrapper.getTag();
        appOpenAd.setAdInteractionListener(new OpenAdCallback(adWrapper));
        appOpenAd.show(activity);

      } else if (adWrapper.getTag() instanceof MaxAppOpenAd) {
        MaxAppOpenAd appOpenAd = (MaxAppOpenAd) adWrapper.getTag();
        appOpenAd.setListener(new OpenAdCallback(adWrapper));
        appOpenAd.showAd();

      } else if (adWrapper.getTag() instanceof MBSplashHandler){
        MBSplashHandler appOpenAd = (MBSplashHandler) adWrapper.getTag();
        // The splash handler is shown only when ready; otherwise the flow moves on with 10003.
        if (appOpenAd.isReady()) {
          appOpenAd.setSplashShowListener(new OpenAdCallback(adWrapper));
          appOpenAd.show(activity);
        } else {
          handler.sendEmptyMessage(10003);
        }

      } else {
        handler.sendEmptyMessage(10003);
      }

    } catch (Throwable e) {
      Logger.error(TAG, "showOpenAppAd: ", e);
      handler.sendEmptyMessage(10003);
    }
  }

  /**
   * Sets destroyed before clearing the activity, so tasks already posted see the flag and return
   * before using the null activity.
   */
  void release() {
    destroyed = true;
    activity = null;

    destroySplashAd();
    AdRenderer.destroy(currentAd);

    if (AdManager.getInstance() != null) {
      AdManager.getInstance().removeListener(loadListener);
      AdManager.getInstance().preload(AdConfig.getAdInfo(AdSlotIds.getFullScreenSlot()));
    }
  }

  /**
   * Renders only when the pid is "csi1" and registers adListener for that slot so its close event
   * can finish the screen; any other pid sends 10003.
   */
  private void showSciAd(final AdInfo ai, final AdWrapper adWrapper) {
    ThreadUtils.post(new UiTask() {
      @Override
      public void runTask() {
        Logger.debug(TAG, "realShowSciAd : " + ai);
        if (TextUtils.equals(ai.getPid(), "csi1")) {
          AdManager.getInstance().setAdListener(ai, adListener);
          AdRenderer.render(activity, adWrapper, "csi1");
          adShowing = true;
        } else {
          handler.sendEmptyMessage(10003);
        }
      }
    }, 0, 0);
  }

  /**
   * Hops to the UI thread, records the ad, and returns if release already ran; otherwise it
   * reports the entrance for this slot and shows the ad.
   */
  private void showLoadedAd(final AdInfo ai, AdWrapper ad) {
    ThreadUtils.post(new UiTask() {
      @Override
      public void runTask() {
        currentAd = ad;
        if (destroyed) {
          return;
        }

        adShowing = true;
        AdManager.getInstance().reportAdEntrance(ai);

        showOpenAppAd(ai, ad);
      }
    }, 0, 0);
  }

  /**
   * Holds the csi1 ad until 3000 ms after the stopwatch start, e.g. 1200 ms elapsed posts the
   * action 1800 ms later, while 3000 ms or more runs it now. The action rechecks destroyed and the
   * context because it may run after a delay.
   */
  private void showCsiAd(final AdInfo ai, final AdWrapper adWrapper) {
    ThreadUtils.post(new UiTask() {
      @Override
      public void runTask() {
        Logger.debug(TAG, "showCsiAd : " + ai);
        Runnable action = () -> {
          if (destroyed) {
            return;
          }
          if (ViewUtils.isContextInvalid(activity)) {
            Logger.debug(TAG, "showSciAd : return");
            return;
          }
          showSciAd(ai, adWrapper);
        };
        long timeUsed = stopwatch.elapsedNanos() / 1000000;
        if (timeUsed >= 3000) {
          action.run();
        } else {
          long delay = 3000 - timeUsed;
          handler.postDelayed(action, delay);
        }
      }
    }, 0, 0);
  }

  /**
   * Entry point of the flow: it restarts the stopwatch that later delays are measured from, and
   * reports the entrance unless the portal is "OpenAd". It then shows a ready full-screen ad,
   * loads one when the slot is valid, or falls back to csi1.
   */
  void loadAd(final String portal) {
    ThreadUtils.post(new UiTask() {
      @Override
      public void runTask() {
        stopwatch.start();
        Logger.debug(TAG, "startLoadAd : fn1");
        Logger.debug(TAG, "startLoadAd: portal=" + portal);

        loadStartTime = System.currentTimeMillis();
        AdInfo adInfo = AdConfig.getAdInfo(AdSlotIds.getFullScreenSlot());

        if (!StringUtils.isSameText(portal, "OpenAd")) {
          AdManager.getInstance().reportAdEntrance(adInfo);
        }

        AdWrapper adWrapper = AdManager.getInstance().getLoadedAd(adInfo, true);
        if (adWrapper != null) {
          showLoadedAd(adInfo, adWrapper);

        } else if (adInfo != null && adInfo.isValid()) {
          AdManager.getInstance().loadAd(AdConfig.getAdInfo(AdSlotIds.getFullScreenSlot()), loadListener);

        } else {
          loadCsiAd();
        }
      }
    }, 0, 0);
  }

  void onPause() {
  }

  boolean isAdShowing() {
    return adShowing;
  }

  /**
   * Removes every pending 10002, including the delayed one queued by sendFinishMessage(false).
   */
  void cancelTimeout() {
    handler.removeMessages(10002);
  }

  /**
   * One callback type implements all four SDK listener interfaces, so each tag branch in
   * showOpenAppAd can use it. Close and show-failure events become 10003, and show events go to
   * AdManager.onAdShown with the wrapped ad.
   */
  public class OpenAdCallback extends FullScreenContentCallback
      implements PAGAppOpenAdInteractionListener, MaxAdListener,MBSplashShowListener {

    final private String tag = "OpenAdCallBack";
    private final AdWrapper ad;

    public OpenAdCallback(AdWrapper ad) {
      this.ad = ad;
      // The flag is set when the callback is built, which happens just before the show call, not
      // when the ad is displayed.
      AppContext.setFlag("open_ad_opened");
    }

    /**
     * The close event is logged only while the app is not in the background, but 10003 is sent in
     * both cases.
     */
    private void handleClosed() {
      Logger.debug(tag, "onAdClosed");
      if (!AppLifecycleObserver.inBackground) {
        HashMap<String, String> map = new HashMap<>();
        map.put("portal", "normal");
        Analytics.logEventWithParams(activity, "AD_OpenAd_Close", map);
      }
      handler.sendEmptyMessage(10003);
    }

    private void handleShowFailed() {
      Logger.debug(tag, "onAdShowFailed");
      Analytics.logEvent(activity, "AD_OpenAd_Show_Error");
      handler.sendEmptyMessage(10003);
    }

    private void handleShowed() {
      Logger.debug(tag, "onAdShowed: " + ad.getAdInfo().getAdId());
      Analytics.logEvent(activity, "Ad_OpenAd_Show");
      AdManager.getInstance().onAdShown(ad);
    }

    @Override
    public void onAdDisplayFailed(MaxAd ad, MaxError error) {
      Logger.debug(tag, "MAX Callback : onAdDisplayFailed");
      handler.sendEmptyMessage(10003);
    }

    @Override
    public void onAdDisplayed(MaxAd ad) {
      Logger.debug(tag, "MAX Callback : onAdDisplayed");
      // Passes the wrapper held by this callback, not the MaxAd parameter, which shadows the field
      // name.
      AdManager.getInstance().onAdShown(this.ad);
    }

    @Override
    public void onAdHidden(MaxAd ad) {
      Logger.debug(tag, "MAX Callback : onAdHidden");
      handler.sendEmptyMessage(10003);
    }

    @Override
    public void onAdClicked() {

    }

    @Override
    public void onAdClicked(MBridgeIds mBridgeIds) {

    }

    @Override
    public void onAdClicked(MaxAd ad) {
      Logger.debug(tag, "MAX Callback : onAdClicked");
    }

    @Override
    public void onAdDismissed() {
      handleClosed();
    }

    @Override
    public void onAdDismissedFullScreenContent() {
      handleClosed();
    }

    @Override
    public void onAdFailedToShowFullScreenContent(AdError adError) {
      handleShowFailed();
    }

    /**
     * Load callbacks only log; they send no handler message.
     */
    @Override
    public void onAdLoadFailed(String unitId, MaxError error) {
      Logger.debug(tag, "MAX Callback : onAdLoadFailed");
    }

    @Override
    public void onAdLoaded(MaxAd ad) {
      Logger.debug(tag, "MAX Callback : onAdLoaded");
    }

    @Override
    public void onAdShowed() {
      handleShowed();
    }

    @Override
    public void onAdShowedFullScreenContent() {
      handleShowed();
    }

    @Override
    public void onAdTick(MBridgeIds mBridgeIds, long l) {

    }

    /**
     * Dismiss and show failure from the splash handler send 10003 directly, without the analytics
     * events that handleClosed and handleShowFailed log.
     */
    @Override
    public void onDismiss(MBridgeIds mBridgeIds, int i) {
      handler.sendEmptyMessage(10003);
    }

    @Override
    public void onShowFailed(MBridgeIds mBridgeIds, String s) {
      handler.sendEmptyMessage(10003);
    }

    @Override
    public void onShowSuccessed(MBridgeIds mBridgeIds) {
      AdManager.getInstance().onAdShown(this.ad);
    }

    @Override
    public void onZoomOutPlayFinish(MBridgeIds mBridgeIds) {

    }

    @Override
    public void onZoomOutPlayStart(MBridgeIds mBridgeIds) {

    }


  }


  /**
   * Preloads the interstitial slot on the UI thread, after the splash flow ends without a csi1
   * show.
   */
  void preloadNextAd() {
    ThreadUtils.post(new UiTask() {
      @Override
      public void runTask() {
        AdManager.getInstance().preload(AdConfig.getAdInfo(AdSlotIds.getInterstitialSlot()));
      }
    }, 0, 0);
  }

  /**
   * Initializes AdManager with the application context rather than the activity.
   */
  void initAdManager() {
    AdManager.init(AppContext.getContext());
  }
}
