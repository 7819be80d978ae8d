/*
 * Loads ads through the PAG SDK for an AdProvider and turns the SDK's asynchronous callbacks into
 * a blocking call that returns an AdResult. createAd checks the request and gives the SDK a short
 * wait to initialize. It then picks a loader for the ad type, and that loader posts the SDK
 * request to the UI thread. Every SDK load listener re-posts its outcome to the UI thread and
 * reports it through a LoadCallback. The callback stores the loaded SDK object as the wrapper's
 * tag, writes the outcome into a shared holder and counts down a one-count latch, which the
 * calling thread waits on for up to the ad's timeout. For banner, interstitial and rewarded ads,
 * clicks, impressions and extra events after loading are forwarded to the inherited dispatch
 * methods against the same wrapper.
 */
package ad.facebook;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bytedance.sdk.openadsdk.api.banner.PAGBannerAd;
import com.bytedance.sdk.openadsdk.api.banner.PAGBannerAdInteractionListener;
import com.bytedance.sdk.openadsdk.api.banner.PAGBannerAdLoadListener;
import com.bytedance.sdk.openadsdk.api.banner.PAGBannerRequest;
import com.bytedance.sdk.openadsdk.api.banner.PAGBannerSize;
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAd;
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAdInteractionCallback;
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAdLoadListener;
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialRequest;
import com.bytedance.sdk.openadsdk.api.model.PAGErrorModel;
import com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeAd;
import com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeAdLoadListener;
import com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeRequest;
import com.bytedance.sdk.openadsdk.api.open.PAGAppOpenAd;
import com.bytedance.sdk.openadsdk.api.open.PAGAppOpenAdLoadListener;
import com.bytedance.sdk.openadsdk.api.open.PAGAppOpenRequest;
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardItem;
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedAd;
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedAdInteractionListener;
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedAdLoadListener;
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedRequest;

import app.util.ThreadUtils;

import task.UiTask;

import adprovider.AdProvider;
import adprovider.AdResult;

import ads.banner2.BannerAd;
import ads.banner2.BannerAdConfig;

import ads2.AdInfo;
import ads2.AdType;
import ads2.AdWrapper;

import app.ads.callback.AdLoadException;

import app.util.ThreadUtils;

import app.util2.Logger;

import ad.manager.AdManager;

public class PangleAdLoader extends AdProvider {
    /**
     * Lazily created singleton. It is volatile so that a thread reading it outside the lock in
     * getInstance sees a fully constructed object.
     */
    private static volatile PangleAdLoader instance = null;

    /**
     * Used as the log tag and as the message of the Throwable cause on AdLoadExceptions created
     * directly in createAd. Errors routed through LoadCallback.onAdLoadFailed carry no cause.
     */
    private static final String TAG = "AD.Loader.Pangle";

    /**
     * Bridge between the type-specific SDK listeners and createAd. Load outcomes settle the
     * blocking call, while click, impression and extra events go to the provider's dispatchers. A
     * new implementation is built on each createAd call, so each one belongs to a single load.
     */
    private interface LoadCallback {
        void onAdLoadFailed(int code, String message);
        void onAdExtraEvent(int code);
        void onAdClicked();
        void onAdImpression();
        void onAdLoaded();
    }

    /**
     * Double-checked locking. The unsynchronized read serves callers once the instance exists, and
     * the second check inside the lock stops two racing first callers from each building an
     * instance.
     */
    public static PangleAdLoader getInstance() {
        if (instance != null) {
            return instance;
        }

        synchronized(PangleAdLoader.class) {
            if (instance != null) {
                return instance;
            }

            instance = new PangleAdLoader();
            return instance;
        }
    }

    /**
     * Private, so getInstance is the only way to obtain an instance.
     */
    private PangleAdLoader() {
    }

    /**
     * Blocks the calling thread until the load settles or the wait ends, so the caller always gets
     * a finished AdResult rather than a callback. Success means a non-null wrapper. Codes set here
     * are 3 when adInfo is not a BannerAd (including null, since instanceof is false for null), 4
     * for UNKNOWN or unhandled types, 0 when the SDK is not initialized, and 102 on timeout.
     */
    @Override
    public AdResult createAd(final  Context context, final AdInfo adInfo) {
        if (!(adInfo instanceof BannerAd)) {
            return new AdResult(null, new AdLoadException(3, "adinfo error", new Throwable(TAG)));
        }

        // Runs only after the instanceof test, so getType() is never called on null here.
        if (adInfo.getType() == AdType.UNKNOWN) {
            return new AdResult(null, new AdLoadException(4, "unsupport ad type = " + adInfo.getType().toString(), new Throwable(TAG)));
        }

        Logger.debug(TAG, "startLoad: [" + adInfo.getPid() + "-" + adInfo.getLevel() + "]");

        // The latch and the result holder are shared between this calling thread and the callbacks
        // that run later on the UI thread.
        final ThreadUtils.Latch latch = ThreadUtils.createLatch(1);
        final ThreadUtils.ValueHolder<AdResult> result = new ThreadUtils.ValueHolder<AdResult>();
        // Pre-filling the holder with a timeout error means the caller gets code 102 if nothing
        // settles the load before the wait ends. For example, with getTimeout() = 5000 and no SDK
        // reply in time, the returned exception is 102 "timeout 5000".
        result.setValue(new AdResult(null, new AdLoadException(102, "timeout " + adInfo.getTimeout(), new Throwable(TAG))));

        // Give the SDK a short grace period to finish initializing
        if (!AdManager.isPangleInitialized()) {
            try {
                Thread.sleep(500);
            } catch (Throwable ignored) {
            }
        }

        // This second check comes after the 500 ms sleep. If the SDK is still not ready, the
        // method returns code 0 without starting a load or touching the latch.
        if (!AdManager.isPangleInitialized()) {
            return new AdResult(null, new AdLoadException(0, "pangle not inited", new Throwable(TAG)));
        }

        // A successful result carries this wrapper, and later click, impression and event
        // dispatches refer to it. The SDK ad object is attached to it as its tag when loading
        // succeeds.
        AdWrapper wrapper = new BannerAdConfig();
        wrapper.setAdInfo(adInfo);

        // Safe to cast because the instanceof check above already returned for anything that is
        // not a BannerAd.
        final BannerAd bannerAd = (BannerAd)adInfo;

        // Anonymous callback capturing wrapper, result and latch. Its methods are invoked from
        // tasks posted to the UI thread, not from the thread blocked in createAd.
        LoadCallback callback = new LoadCallback() {
            @Override
            public void onAdLoadFailed(int code, String message) {
                // Failure and success both pass through wrapper.markShown() before writing the
                // result. When it returns false the report is dropped, and the holder and latch
                // stay as they are.
                if (!wrapper.markShown()) {
                    return;
                }

                Logger.warn(TAG, "onAdLoadFailed. " + adInfo + ". error: [" + code + ": " + message + "]");
                // SDK failures keep the SDK's own code and message, with no cause attached.
                result.setValue(new AdResult(null, new AdLoadException(code, message)));
                latch.countDown();
            }

            @Override
            public void onAdExtraEvent(int code) {
                Logger.debug(TAG, "onAdExtraEvent. " + adInfo + ". event: " + code);
                // The event code is passed through unchanged with a null payload. The interstitial
                // loader sends 9 on dismissal, and the rewarded loader sends 6 on dismissal and 1
                // when a reward is earned.
                dispatchEvent(wrapper, code, null);
            }

            @Override
            public void onAdClicked() {
                Logger.debug(TAG, "onAdClicked. " + adInfo);
                dispatchClicked(wrapper);
            }

            @Override
            public void onAdImpression() {
                Logger.debug(TAG, "onAdImpression. " + adInfo);
                dispatchImpression(wrapper);
            }

            @Override
            public void onAdLoaded() {
                // A success report without a tag becomes failure 52 "no ad". A successful result
                // therefore always has an SDK ad object as its wrapper's tag.
                if (wrapper.getTag() == null) {
                    onAdLoadFailed(52, "no ad");
                    return;
                }

                if (!wrapper.markShown()) {
                    return;
                }

                Logger.debug(TAG, "onAdLoaded. " + adInfo);
                // Success carries a no-argument AdLoadException rather than null. Callers judge
                // success by the wrapper, as the log line below does.
                result.setValue(new AdResult(wrapper, new AdLoadException()));
                latch.countDown();
            }
        };

        // Each loader only posts work to the UI thread and returns, so this switch finishes at
        // once and the waiting happens further down.
        switch (bannerAd.getType()) {
            case BANNER:
                loadBannerAd(context, bannerAd, wrapper, callback);
                break;
            case INTERSTITIAL:
                loadInterstitialAd(context, bannerAd, wrapper, callback);
                break;
            case NATIVE:
                loadNativeAd(context, bannerAd, wrapper, callback);
                break;
            case REWARD:
                loadRewardAd(context, bannerAd, wrapper, callback);
                break;
            case OPENAPP:
                loadOpenAppAd(context, bannerAd, wrapper, callback);
                break;
            // BANNER, INTERSTITIAL, NATIVE, REWARD and OPENAPP have loaders. Any other type
            // settles at once with code 4 and counts down the latch, so the wait below returns
            // immediately.
            default:
                result.setValue(new AdResult(null, new AdLoadException(4, "not find loader ad type = " + adInfo.getType().toString(), new Throwable(TAG))));
                latch.countDown();
                break;
        }

        // With a timeout of zero or less there is no wait. The method then returns what the holder
        // contains at that moment, which is the pre-set 102 unless the default branch or an
        // already-run callback has replaced it.
        if (adInfo.getTimeout() > 0) {
            latch.await(adInfo.getTimeout());
        }
        // The value read here is the one returned. Callbacks that arrive later still run but
        // cannot change this call's result.
        Logger.debug(TAG, "load finished ["+adInfo.getPid()+"-"+adInfo.getLevel()+"]; success=" + (result.getValue().getAdWrapper() != null));
        return result.getValue();
    }

    /**
     * Requests a banner whose size comes from bannerAd.getAdSize(), with first and second passed
     * in that order to PAGBannerSize. A pair (320, 50), for example, gives PAGBannerSize(320, 50).
     * The request is built and sent inside a task posted to the UI thread.
     */
    private void loadBannerAd(final Context context, final BannerAd bannerAd, final AdWrapper wrapper, final LoadCallback callback) {
        ThreadUtils.runOnUiThread(new UiTask() {
            @Override
            public void execute() {
                Logger.debug(TAG, "loadBannerAd. " + bannerAd);

                try {
                    PAGBannerSize bannerSize = new PAGBannerSize(bannerAd.getAdSize().first, bannerAd.getAdSize().second);

                    PAGBannerRequest request = new PAGBannerRequest(bannerSize);
                    PAGBannerAd.loadAd(bannerAd.getUnitId(), request, new PAGBannerAdLoadListener() {
                        @Override
                        public void onAdLoaded(PAGBannerAd ad) {
                            // The SDK's load result is re-posted to the UI thread, so the
                            // LoadCallback methods run there rather than on whatever thread the
                            // SDK calls back on.
                            ThreadUtils.runOnUiThread(new UiTask() {
                                @Override
                                public void execute() {
                                    // The interaction listener is attached before the tag is set
                                    // and onAdLoaded is called. Clicks and impressions from a
                                    // later show therefore already reach the dispatchers.
                                    ad.setAdInteractionListener(new PAGBannerAdInteractionListener() {
                                        @Override
                                        public void onAdDismissed() {
                                            ThreadUtils.runOnUiThread(new UiTask() {
                                                @Override
                                                public void execute() {
                                                }
                                            }, 0L, 0L);
                                        }

                                        @Override
                                        public void onAdClicked() {
                                            ThreadUtils.runOnUiThread(new UiTask() {
                                                @Override
                                                public void execute() {
                                                    callback.onAdClicked();
                                                }
                                            }, 0L, 0L);
                                        }

                                        @Override
                                        public void onAdShowed() {
                                            ThreadUtils.runOnUiThread(new UiTask() {
                                                @Override
                                                public void execute() {
                                                    callback.onAdImpression();
                                                }
                                            }, 0L, 0L);
                                        }
                                    });
                                    // The tag must be set before callback.onAdLoaded(), which
                                    // treats a null tag as failure 52.
                                    wrapper.setTag(ad);
                                    callback.onAdLoaded();
                                }
                            }, 0L, 0L);
                        }

                        @Override
                        public void onError(int code, String message) {
                            ThreadUtils.runOnUiThread(new UiTask() {
                                @Override
                                public void execute() {
                                    // SDK load errors are forwarded with their original code and
                                    // message.
                                    callback.onAdLoadFailed(code, message);
                                }
                            }, 0L, 0L);
                        }
                    });
                } catch (Exception e) {
                    // Exceptions thrown while building the request or calling loadAd become
                    // failure 50. This catch runs on the UI thread inside the posted task, not on
                    // the caller's thread.
                    callback.onAdLoadFailed(50, "Load ad failed.");
                }
            }
        }, 0L, 0L);
    }

    /**
     * Same flow as the banner loader but with no size, since PAGInterstitialRequest is built with
     * no arguments. Dismissal is reported as extra event 9, and showing and clicking go to the
     * impression and click dispatchers.
     */
    private void loadInterstitialAd(final Context context, final BannerAd bannerAd, final AdWrapper wrapper, final LoadCallback callback) {
        ThreadUtils.runOnUiThread(new UiTask() {
            @Override
            public void execute() {
                Logger.debug(TAG, "loadInterstitialAd. " + bannerAd);

                try {
                    PAGInterstitialRequest request = new PAGInterstitialRequest();
                    PAGInterstitialAd.loadAd(bannerAd.getUnitId(), request, new PAGInterstitialAdLoadListener() {
                        @Override
                        public void onAdLoaded(PAGInterstitialAd ad) {
                            ThreadUtils.runOnUiThread(new UiTask() {
                                @Override
                                public void execute() {
                                    // Attached before the tag and the success report, so that
                                    // events from a later show are routed through the callback.
                                    ad.setAdInteractionListener(new PAGInterstitialAdInteractionCallback() {
                                        @Override
                                        public void onAdDismissed() {
                                            ThreadUtils.runOnUiThread(new UiTask() {
                                                @Override
                                                public void execute() {
                                                    // Dismissal reaches dispatchEvent as code 9 with a
                                                    // null payload.
                                                    callback.onAdExtraEvent(9);
                                                }
                                            }, 0L, 0L);
                                        }

                                        @Override
                                        public void onAdClicked() {
                                            ThreadUtils.runOnUiThread(new UiTask() {
                                                @Override
                                                public void execute() {
                                                    callback.onAdClicked();
                                                }
                                            }, 0L, 0L);
                                        }

                                        @Override
                                        public void onAdShowed() {
                                            ThreadUtils.runOnUiThread(new UiTask() {
                                                @Override
                                                public void execute() {
                                                    callback.onAdImpression();
                                                }
                                            }, 0L, 0L);
                                        }

                                        @Override
                                        public void onAdShowFailed(@NonNull PAGErrorModel pagErrorModel) {
                                            ThreadUtils.runOnUiThread(new UiTask() {
                                                @Override
                                                public void execute() {
                                                }
                                            }, 0L, 0L);
                                        }
                                    });

                                    // Tag first, then onAdLoaded, because onAdLoaded checks the
                                    // tag and reports failure 52 if it is missing.
                                    wrapper.setTag(ad);
                                    callback.onAdLoaded();
                                }
                            }, 0L, 0L);
                        }

                        @Override
                        public void onError(int code, String message) {
                            ThreadUtils.runOnUiThread(new UiTask() {
                                @Override
                                public void execute() {
                                    callback.onAdLoadFailed(code, message);
                                }
                            }, 0L, 0L);
                        }
                    });
                } catch (Exception e) {
                    callback.onAdLoadFailed(50, "Load ad failed.");
                }
            }
        }, 0L, 0L);
    }

    /**
     * Loads a native ad and reports only load success or failure. No interaction listener is
     * attached here, so clicks and impressions on native ads do not pass through this class's
     * callback.
     */
    private void loadNativeAd(final Context context, final BannerAd bannerAd, final AdWrapper wrapper, final LoadCallback callback) {
        ThreadUtils.runOnUiThread(new UiTask() {
            @Override
            public void execute() {
                Logger.debug(TAG, "loadNativeAd. " + bannerAd);

                try {
                    PAGNativeRequest request = new PAGNativeRequest();
                    PAGNativeAd.loadAd(bannerAd.getUnitId(), request, new PAGNativeAdLoadListener() {
                        @Override
                        public void onAdLoaded(PAGNativeAd ad) {
                            ThreadUtils.runOnUiThread(new UiTask() {
                                @Override
                                public void execute() {
                                    // The PAGNativeAd becomes the wrapper's tag, which is what
                                    // lets onAdLoaded treat the load as a success.
                                    wrapper.setTag(ad);
                                    callback.onAdLoaded();
                                }
                            }, 0L, 0L);
                        }

                        @Override
                        public void onError(int code, String message) {
                            ThreadUtils.runOnUiThread(new UiTask() {
                                @Override
                                public void execute() {
                                    callback.onAdLoadFailed(code, message);
                                }
                            }, 0L, 0L);
                        }
                    });
                } catch (Exception e) {
                    // Any exception while requesting becomes failure 50, the same code the other
                    // loaders use.
                    callback.onAdLoadFailed(50, "Load ad failed");
                }
            }
        }, 0L, 0L);
    }

    /**
     * Loads an app-open ad through PAGAppOpenAd. As with native ads, no interaction listener is
     * attached here, so only the load outcome reaches the callback.
     */
    private void loadOpenAppAd(final Context context, final BannerAd bannerAd, final AdWrapper wrapper, final LoadCallback callback) {
        ThreadUtils.runOnUiThread(new UiTask() {
            @Override
            public void execute() {
                Logger.debug(TAG, "loadOpenAppAd. " + bannerAd);

                try {
                    PAGAppOpenRequest request = new PAGAppOpenRequest();
                    PAGAppOpenAd.loadAd(bannerAd.getUnitId(), request, new PAGAppOpenAdLoadListener() {
                        @Override
                        public void onAdLoaded(PAGAppOpenAd ad) {
                            ThreadUtils.runOnUiThread(new UiTask() {
                                @Override
                                public void execute() {
                                    // Setting the tag before onAdLoaded is required, since a null
                                    // tag is reported as failure 52.
                                    wrapper.setTag(ad);
                                    callback.onAdLoaded();
                                }
                            }, 0L, 0L);
                        }

                        @Override
                        public void onError(int code, String message) {
                            ThreadUtils.runOnUiThread(new UiTask() {
                                @Override
                                public void execute() {
                                    callback.onAdLoadFailed(code, message);
                                }
                            }, 0L, 0L);
                        }
                    });
                } catch (Exception e) {
                    callback.onAdLoadFailed(50, "Load ad failed.");
                }
            }
        }, 0L, 0L);
    }

    /**
     * Loads a rewarded ad and wires its interaction listener before reporting success. Dismissal
     * becomes extra event 6, an earned reward becomes extra event 1, and showing and clicking go
     * to the impression and click dispatchers.
     */
    private void loadRewardAd(final Context context, final BannerAd bannerAd, final AdWrapper wrapper, final LoadCallback callback) {
        ThreadUtils.runOnUiThread(new UiTask() {
            @Override
            public void execute() {
                Logger.debug(TAG, "loadRewardAd. " + bannerAd);

                try {
                    PAGRewardedRequest request = new PAGRewardedRequest();
                    PAGRewardedAd.loadAd(bannerAd.getUnitId(), request, new PAGRewardedAdLoadListener() {
                        @Override
                        public void onAdLoaded(PAGRewardedAd ad) {
                            ThreadUtils.runOnUiThread(new UiTask() {
                                @Override
                                public void execute() {
                                    // Every forwarded interaction is re-posted to the UI thread
                                    // before reaching the callback, like the load results.
                                    ad.setAdInteractionListener(new PAGRewardedAdInteractionListener() {
                                        @Override
                                        public void onAdDismissed() {
                                            ThreadUtils.runOnUiThread(new UiTask() {
                                                @Override
                                                public void execute() {
                                                    // Dismissal of a rewarded ad is code 6, a different
                                                    // code from interstitial dismissal.
                                                    callback.onAdExtraEvent(6);
                                                }
                                            }, 0L, 0L);
                                        }

                                        @Override
                                        public void onAdClicked() {
                                            ThreadUtils.runOnUiThread(new UiTask() {
                                                @Override
                                                public void execute() {
                                                    callback.onAdClicked();
                                                }
                                            }, 0L, 0L);
                                        }

                                        @Override
                                        public void onAdShowed() {
                                            ThreadUtils.runOnUiThread(new UiTask() {
                                                @Override
                                                public void execute() {
                                                    callback.onAdImpression();
                                                }
                                            }, 0L, 0L);
                                        }

                                        @Override
                                        public void onUserEarnedReward(PAGRewardItem pagRewardItem) {
                                            ThreadUtils.runOnUiThread(new UiTask() {
                                                @Override
                                                public void execute() {
                                                    // The PAGRewardItem is not read. Only event code 1
                                                    // reaches dispatchEvent, with a null payload.
                                                    callback.onAdExtraEvent(1);
                                                }
                                            }, 0L, 0L);
                                        }

                                        @Override
                                        public void onUserEarnedRewardFail(int i, String s) {
                                            ThreadUtils.runOnUiThread(new UiTask() {
                                                @Override
                                                public void execute() {
                                                }
                                            }, 0L, 0L);
                                        }
                                    });

                                    // The tag is set only after the listener is in place and
                                    // before the success report. onAdLoaded relies on this order.
                                    wrapper.setTag(ad);
                                    callback.onAdLoaded();
                                }
                            }, 0L, 0L);
                        }

                        @Override
                        public void onError(int code, String message) {
                            ThreadUtils.runOnUiThread(new UiTask() {
                                @Override
                                public void execute() {
                                    // Load errors for rewarded ads follow the same path as the
                                    // other types. The first report that passes markShown settles
                                    // the result and releases the waiting caller.
                                    callback.onAdLoadFailed(code, message);
                                }
                            }, 0L, 0L);
                        }
                    });
                } catch (Exception e) {
                    callback.onAdLoadFailed(50, "Load ad failed.");
                }
            }
        }, 0L, 0L);
    }
}
