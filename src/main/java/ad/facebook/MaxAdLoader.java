/*
 * Loads AppLovin MAX ads in five formats for the provider layer and turns each load into a
 * blocking call with a timeout. createAd checks the request and builds one MaxAdListener for it.
 * It then passes that listener to a per-format loader, which posts the SDK work to the UI thread.
 * The listener's callbacks store an AdResult in a holder and count down a latch that createAd
 * waits on. Banner and reward loads go through this package's task and listener classes, which
 * bring each SDK callback back to the UI thread and reach this listener through their load task.
 * The wrapper's tag carries the loaded SDK object and has to be set before the listener's
 * onAdLoaded runs.
 */
package ad.facebook;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.annotation.Nullable;

import com.applovin.impl.mediation.MaxErrorImpl;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.ads.MaxAppOpenAd;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.mediation.nativeAds.MaxNativeAdListener;
import com.applovin.mediation.nativeAds.MaxNativeAdLoader;
import com.applovin.mediation.nativeAds.MaxNativeAdView;
import app.util.ThreadUtils;

import adprovider.AdProvider;
import adprovider.AdResult;

import ads2.AdInfo;
import ads2.AdType;
import ads2.AdWrapper;

import ads.applovin.NativeAdBase;
import ads.applovin.NativeAdHolder;
import ads.applovin.NativeAdWrapper;

import app.ads.callback.AdLoadException;
import app.content.DeepLinkHandler;
import task.UiTask;
import app.util.ThreadUtils;
import app.util2.Logger;

import java.util.Collections;

public class MaxAdLoader extends AdProvider {
    /**
     * Volatile, so that the double-checked locking in getInstance gives other threads a fully
     * constructed instance.
     */
    private static volatile MaxAdLoader instance;

    private MaxAdLoader() {
    }

    /**
     * Creates the instance lazily. The second null check inside the lock stops two threads that
     * both saw null from each creating one.
     */
    public static MaxAdLoader getInstance() {
        if (instance == null) {
            synchronized (MaxAdLoader.class) {
                if (instance == null) {
                    instance = new MaxAdLoader();
                }
            }
        }
        return instance;
    }

    /**
     * Blocks the calling thread until the ad loads, fails or the timeout passes, then returns
     * whatever AdResult the holder holds at that moment. A request that is not a NativeAdWrapper
     * fails with code 3, and an UNKNOWN type fails with code 4; both checks return before any SDK
     * work starts.
     */
    @Override
    public AdResult createAd(Context context, AdInfo adInfo) {
        if (!(adInfo instanceof NativeAdWrapper)) {
            return new AdResult(null, new AdLoadException(3, "adinfo error", new Throwable("AD.Loader.MaxAdLoader")));
        }
        if (adInfo.getType() == AdType.UNKNOWN) {
            return new AdResult(null, new AdLoadException(4, "format not support: " + adInfo.getType().name(), new Throwable("AD.Loader.MaxAdLoader")));
        }

        // Has a count of one, which is counted down right after a final result is stored and
        // releases the wait below.
        ThreadUtils.Latch latch = ThreadUtils.createLatch(1);
        ThreadUtils.ValueHolder<AdResult> holder = new ThreadUtils.ValueHolder<>();
        // Result returned when loading does not finish before the timeout
        holder.setValue(new AdResult(null, new AdLoadException(102, "timeout " + adInfo.getTimeout(), new Throwable("AD.Loader.MaxAdLoader"))));
        // A new wrapper for each request. Through its tag it carries the loaded SDK object out in
        // the success result.
        AdWrapper wrapper = new NativeAdBase();
        wrapper.setAdInfo(adInfo);
        NativeAdWrapper nativeAd = (NativeAdWrapper) adInfo;
        // Shared by every format. Interstitial and app-open ads call it directly, native ads call
        // it through the native loader's callbacks, and banner and reward ads call it through
        // their task classes.
        MaxAdListener listener = new MaxAdListener() {
            @Override
            public void onAdLoaded(MaxAd ad) {
                Logger.debug("AD.Loader.MaxAdLoader", "onAdLoaded. adInfo=" + adInfo);
                // A success needs the SDK object in the tag. If the tag is null, the load becomes
                // a failure with code 51, which still goes through the markShown check.
                if (wrapper.getTag() == null) {
                    loadFailed(51);
                    return;
                }
                // Only a true return from wrapper.markShown() lets this call store the result and
                // release the latch. On false it returns and leaves the holder unchanged.
                if (!wrapper.markShown()) {
                    return;
                }
                holder.setValue(new AdResult(wrapper, new AdLoadException()));
                latch.countDown();
            }

            // The common failure path. It stores a failed AdResult with the given code (code 50
            // from createFatalError, or the SDK error's own code) under the same markShown check
            // that success uses.
            public void loadFailed(int errorCode) {
                if (!wrapper.markShown()) {
                    return;
                }
                holder.setValue(new AdResult(null, new AdLoadException(errorCode, "load fail")));
                latch.countDown();
            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError error) {
                Logger.error("AD.Loader.MaxAdLoader", "onAdLoadFailed. adInfo=" + adInfo + ",error=" + error.getCode() + ":" + error.getMessage());
                loadFailed(error.getCode());
            }

            @Override
            public void onAdDisplayed(MaxAd ad) {
                Logger.debug("AD.Loader.MaxAdLoader", "onAdDisplayed. adInfo=" + adInfo);
                dispatchImpression(wrapper);
            }

            @Override
            public void onAdHidden(MaxAd ad) {
                Logger.debug("AD.Loader.MaxAdLoader", "onAdHidden. adInfo=" + adInfo);
                // Rewarded ads close with event code 6 and every other format with 9; both carry
                // close mapped to 111.
                if (nativeAd.getType() == AdType.REWARD) {
                    dispatchEvent(wrapper, 6, Collections.singletonMap("close", 111));
                } else {
                    dispatchEvent(wrapper, 9, Collections.singletonMap("close", 111));
                }
            }

            @Override
            public void onAdClicked(MaxAd ad) {
                Logger.debug("AD.Loader.MaxAdLoader", "onAdClicked. adInfo=" + adInfo);
                dispatchClicked(wrapper);
            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                Logger.error("AD.Loader.MaxAdLoader", "onAdDisplayFailed. adInfo=" + adInfo + ",error=" + error.getCode() + ":" + error.getMessage());
            }
        };

        // Each loader only posts its work to the UI thread through ThreadUtils, and the outcome
        // arrives later through the listener.
        switch (nativeAd.getType()) {
            case BANNER:
                loadBanner(context, nativeAd, wrapper, listener);
                break;
            case INTERSTITIAL:
                loadInterstitial(context, nativeAd, wrapper, listener);
                break;
            case OPENAPP:
                loadOpenApp(context, nativeAd, wrapper, listener);
                break;
            case REWARD:
                loadReward(context, nativeAd, wrapper, listener);
                break;
            case NATIVE:
                loadNative(context, nativeAd, wrapper, listener);
                break;
            // Any other type fails at once with code 4 and releases the latch, so the wait below
            // returns straight away.
            default: {
                holder.setValue(new AdResult(null, new AdLoadException(4, "format not support: " + adInfo.getType().name(), new Throwable("AD.Loader.MaxAdLoader"))));
                latch.countDown();
            }
        }
        // If the timeout is zero or less, there is no wait and the holder is returned as it
        // stands. That is the preset timeout result with code 102, unless a result has already
        // been stored.
        if (adInfo.getTimeout() > 0) {
            latch.await(adInfo.getTimeout());
        }
        return holder.getValue();
    }

    /**
     * Interstitial, app-open and reward loads need an Activity. A context that is not an Activity
     * falls back to the page that DeepLinkHandler reports as current, and when that is null the
     * shown callers report a fatal error.
     */
    @Nullable
    final Activity toActivity(Context context) {
        return context instanceof Activity ? ((Activity) context) : DeepLinkHandler.getCurrentPage();
    }

    /**
     * Handed to onAdLoadFailed when a load cannot start, so the request settles with code 50.
     */
    final MaxError createFatalError() {
        return new MaxErrorImpl(50, "fatal error");
    }

    /**
     * Unlike interstitial and app-open, the banner sets the wrapper tag only later, once the
     * banner has loaded.
     */
    private void loadBanner(Context context, NativeAdWrapper nativeAd, AdWrapper wrapper, MaxAdListener listener) {
        ThreadUtils.runOnUiThread(new BannerLoadTask(this, nativeAd, context, wrapper, listener), 0L, 0L);
    }

    /**
     * Builds the interstitial on the UI thread and sets it as the wrapper tag before loadAd, so
     * the tag is already in place when onAdLoaded arrives. A missing Activity or any exception
     * becomes a fatal-error failure.
     */
    private void loadInterstitial(Context context, NativeAdWrapper nativeAd, AdWrapper wrapper, MaxAdListener listener) {
        ThreadUtils.runOnUiThread(new UiTask() {
            @Override
            public void run() {
                Logger.debug("AD.Loader.MaxAdLoader", "loadInterstitialAd. adInfo=" + nativeAd);
                Activity activity = toActivity(context);
                if (activity == null) {
                    listener.onAdLoadFailed(nativeAd.getUnitId(), createFatalError());
                    return;
                }
                try {
                    MaxInterstitialAd interstitialAd = new MaxInterstitialAd(nativeAd.getUnitId(), activity);
                    interstitialAd.setListener(listener);
                    wrapper.setTag(interstitialAd);
                    interstitialAd.loadAd();
                } catch (Exception e) {
                    listener.onAdLoadFailed(nativeAd.getUnitId(), createFatalError());
                }
            }
        }, 0L, 0L);
    }

    /**
     * Follows the same flow as loadInterstitial for a MaxAppOpenAd, which also needs an Activity
     * and is also stored as the tag before it loads.
     */
    private void loadOpenApp(Context context, NativeAdWrapper nativeAd, AdWrapper wrapper, MaxAdListener listener) {
        ThreadUtils.runOnUiThread(new UiTask() {
            @Override
            public void run() {
                Logger.debug("AD.Loader.MaxAdLoader", "loadOpenAppAd. adInfo=" + nativeAd);
                Activity activity = toActivity(context);
                if (activity == null) {
                    listener.onAdLoadFailed(nativeAd.getUnitId(), createFatalError());
                    return;
                }
                try {
                    MaxAppOpenAd appOpenAd = new MaxAppOpenAd(nativeAd.getUnitId(), activity);
                    appOpenAd.setListener(listener);
                    wrapper.setTag(appOpenAd);
                    appOpenAd.loadAd();
                } catch (Exception e) {
                    listener.onAdLoadFailed(nativeAd.getUnitId(), createFatalError());
                }
            }
        }, 0L, 0L);
    }

    /**
     * RewardLoadTask stores the rewarded ad as the tag only after it has loaded.
     */
    private void loadReward(Context context, NativeAdWrapper nativeAd, AdWrapper wrapper, MaxAdListener listener) {
        ThreadUtils.runOnUiThread(new RewardLoadTask(this, nativeAd, context, listener, wrapper), 0L, 0L);
    }

    /**
     * Loads a native ad with a MaxNativeAdLoader built from the plain context, so no Activity is
     * needed. Each of its callbacks is posted to the UI thread again. On success, the loader and
     * ad are wrapped in a NativeAdHolder and set as the tag before onAdLoaded. Only load, load
     * failure and click are forwarded.
     */
    public void loadNative(Context context, NativeAdWrapper nativeAd, AdWrapper wrapper,
                           MaxAdListener listener) {
        ThreadUtils.runOnUiThread(new UiTask() {
            @Override
            public void run() {
                Logger.debug("AD.Loader.MaxAdLoader", "loadNativeAd. adInfo=" + nativeAd);
                try {
                    MaxNativeAdLoader nativeAdLoader
                            = new MaxNativeAdLoader(nativeAd.getUnitId(), context);
                    nativeAdLoader.setNativeAdListener(new MaxNativeAdListener() {
                        @Override
                        public void onNativeAdLoaded(@Nullable final MaxNativeAdView nativeAdView, final MaxAd ad) {
                            ThreadUtils.runOnUiThread(new UiTask() {
                                @Override
                                public void run() {
                                    NativeAdHolder nativeAdHolder = new NativeAdHolder(nativeAdLoader, ad);
                                    wrapper.setTag(nativeAdHolder);
                                    listener.onAdLoaded(ad);
                                }
                            }, 0L, 0L);

                        }

                        @Override
                        public void onNativeAdLoadFailed(final String adUnitId, final MaxError error) {
                            ThreadUtils.runOnUiThread(new UiTask() {
                                @Override
                                public void run() {
                                    listener.onAdLoadFailed(adUnitId, error);
                                }
                            }, 0L, 0L);

                        }

                        @Override
                        public void onNativeAdClicked(final MaxAd ad) {
                            ThreadUtils.runOnUiThread(new UiTask() {
                                @Override
                                public void run() {
                                    listener.onAdClicked(ad);
                                }
                            }, 0L, 0L);

                        }
                    });
                    nativeAdLoader.loadAd();
                } catch (Exception e) {
                    listener.onAdLoadFailed(nativeAd.getUnitId(), createFatalError());
                }
            }
        }, 0L, 0L);
    }

    /**
     * Links a banner's auto-refresh to its window attachment: attaching starts refresh and
     * detaching stops it. The instance is also stored as the view's own tag, which marks the view
     * as already wired.
     */
    public static class BannerAttachListener implements View.OnAttachStateChangeListener {

        /**
         * Runs on each banner load. A view that loaded while off-window has its refresh stopped
         * right away. The listener is added only if the view's tag is not yet a
         * BannerAttachListener, so loading the same view again registers no second listener. Any
         * other object in the view's tag is overwritten.
         */
        public static void attach(MaxAdView maxAdView) {
            if (!maxAdView.isAttachedToWindow()) {
                stopRefresh(maxAdView, "AdLoaded");
            }

            if (!(maxAdView.getTag() instanceof BannerAttachListener)) {
                Logger.debug("Max.Banner", "add Attach Listener");
                BannerAttachListener attachListener = new BannerAttachListener();
                maxAdView.setTag(attachListener);
                maxAdView.addOnAttachStateChangeListener(attachListener);
            }
        }

        @Override
        public void onViewAttachedToWindow(View v) {
            startRefresh(v);
        }

        @Override
        public void onViewDetachedFromWindow(View v) {
            stopRefresh(v, "onViewDetachedFromWindow");
        }

        /**
         * Resumes SDK auto-refresh for a MaxAdView; any other view is only logged.
         */
        private static void startRefresh(View v) {
            if (v instanceof MaxAdView) {
                Logger.debug("Max.Banner", "banner : onViewAttachedToWindow & startAutoRefresh");
                ((MaxAdView) v).startAutoRefresh();
            } else {
                Logger.debug("Max.Banner", "banner : onViewAttachedToWindow but not MaxAdView");
            }
        }

        /**
         * Sets the extra parameter before calling stopAutoRefresh. A view that is not a MaxAdView
         * is only logged and left untouched.
         */
        private static void stopRefresh(View v, String cause) {
            if (v instanceof MaxAdView) {
                Logger.debug("Max.Banner", "banner : stopAutoRefresh by " + cause);
                //为了停止banner广告的自动刷新
                ((MaxAdView) v).setExtraParameter("allow_pause_auto_refresh_immediately", "true");
                ((MaxAdView) v).stopAutoRefresh();
            } else {
                Logger.debug("Max.Banner", "banner : not MaxAdView by " + cause);
            }
        }

    }
}
