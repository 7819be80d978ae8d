/*
 * Loads AdMob banner, interstitial, native, app-open, rewarded and rewarded-interstitial ads for
 * the AdProvider pipeline and turns each load into a single AdResult. createAd presets a timeout
 * result, builds one AdListener and hands it to a type-specific loader, which posts the SDK call
 * as a UiTask. Every SDK outcome is passed back into that listener, which writes the result holder
 * and releases the latch that createAd waits on. After loading, clicks, impressions, closes and
 * paid events go to the AdProvider dispatch methods and to AdRevenueTracker, while rewarded
 * formats report show-time events through the singleton's AdmobEventListener. The instance is a
 * lazily created singleton, and app-open loads keep their SDK callback in an instance field.
 */
package ad.facebook;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.BaseAdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAdLoadCallback;
import app.util.ThreadUtils;
import com.bratelio.sticker.ads.proxy.ActivityContextProxy;

import task.UiTask;

import adprovider.AdProvider;
import adprovider.AdResult;

import ads.admob.AdmobBannerAd;
import ads.admob.AdmobRewardedAd;

import ads2.AdInfo;
import ads2.AdType;
import ads2.AdWrapper;
import ads2.BannerSize;

import ad.manager.AdManager;

import app.ad.stats.AdRevenueTracker;

import app.ads.callback.AdLoadException;

import app.util2.Logger;
import app.util2.Stopwatch;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import app.analytics3.Analytics;

import app.util.ThreadUtils.Latch;
import app.util.ThreadUtils.ValueHolder;

/**
 * AdMob-backed provider. Each createAd call blocks its caller until the SDK reports an outcome or
 * the AdInfo timeout elapses, then returns one AdResult.
 */
public class AdmobAdLoader extends AdProvider {

    /**
     * Written only inside the synchronized block in getInstance; volatile so a thread taking the
     * unsynchronized fast path sees a fully constructed instance.
     */
    private volatile static AdmobAdLoader instance = null;

    /**
     * Private so getInstance is the only way to obtain an instance.
     */
    private AdmobAdLoader() {
    }

    public static AdmobAdLoader getInstance() {
        if (null != instance)
            return instance;
        // Double-checked locking: the second null test inside the lock stops two threads that both
        // passed the first test from each creating an instance.
        synchronized (AdmobAdLoader.class) {
            if (null != instance)
                return instance;
            instance = new AdmobAdLoader();
        }
        return instance;
    }

    @Override
    public AdResult createAd(final Context context, final AdInfo adInfo) {
        // Every format reads its settings through AdmobBannerAd accessors (unit id, banner size,
        // ad size, AdChoices placement), so any other AdInfo subtype is rejected with code 3
        // before a latch is created.
        if (adInfo instanceof AdmobBannerAd == false) {
            return new AdResult(null, new AdLoadException(3, "adinfo error", new Throwable("AD.Loader.AdmobAdLoader")));
        }
        // UNKNOWN is rejected up front with code 4; a type that passes here but matches no switch
        // case gets the same code from the default branch below.
        if (adInfo.getType() == AdType.UNKNOWN) {
            return new AdResult(null, new AdLoadException(4, "unsupport ad type = " + adInfo.getType().toString(), new Throwable("AD.Loader.AdmobAdLoader")));
        }

        Logger.info("AD.Loader.AdmobAdLoader", "startLoad: [" + adInfo.getPid() + "-" + adInfo.getLevel() + "]");
        // Single-count latch: the path that sets the final result counts it down, which releases
        // the await at the end of this method.
        final Latch latch = ThreadUtils.createLatch(1);
        final ValueHolder<AdResult> result = new ValueHolder<>();
        // Result returned if nothing arrives before the timeout
        result.setValue(new AdResult(null, new AdLoadException(102, "timeout "+adInfo.getTimeout(), new Throwable("AD.Loader.AdmobAdLoader"))));
        // One wrapper carries the AdInfo, the loaded SDK object as its tag, and flags for the
        // whole request; every callback below closes over it.
        final AdWrapper adWrapper = new AdmobRewardedAd();
        adWrapper.setAdInfo(adInfo);

        final AdmobBannerAd admobAd = (AdmobBannerAd) adInfo;
        // Common sink for all formats: each loader translates its SDK-specific callbacks into
        // calls on this listener, so result and latch handling live in one place.
        final AdListener listener = new AdListener() {
            @Override
            public void onAdLoaded() {
                Logger.info("AD.Loader.AdmobAdLoader", "onAdLoaded...");
                // Loaders must set the wrapper's tag to the SDK object before calling onAdLoaded;
                // a load that arrives here without a tag is reported as failure code 51.
                if (adWrapper.getTag() == null) {
                    reportLoadFailure(51, adInfo, adWrapper, result, latch);
                    return;
                }
                // Flag 1 is added only by loadBannerAd for collapsible banners; for those,
                // AdManager's auto refresh for this AdInfo is stopped once the ad loads.
                if(adWrapper.hasFlag(1)){
                    Logger.info("AD.Loader.AdmobAdLoader", "onAdLoaded and stopAutoRefresh");
                    AdManager.getInstance().stopAutoRefresh(adInfo);
                }else{
                    Logger.info("AD.Loader.AdmobAdLoader", "onAdLoaded ,not need stopAutoRefresh");
                }
                // Continues only when markShown() returns true; onAdFailedToLoad and
                // reportLoadFailure test the same gate before writing the result and counting down
                // the latch.
                if (!adWrapper.markShown())
                    return;
                Logger.info("AD.Loader.AdmobAdLoader", "onAdLoaded adPos=[" + adInfo.getPid() + "-" + adInfo.getLevel() + "|" + adWrapper.getAdId() + "]");
                // A result holding the wrapper is what the final log line in createAd counts as
                // success=true.
                result.setValue(new AdResult(adWrapper, new AdLoadException()));
                latch.countDown();
            }

            @Override
            public void onAdClicked() {
                Logger.info("AD.Loader.AdmobAdLoader", "onAdClicked adPos=[" + adInfo.getPid() + "-" + adInfo.getLevel() + "|" + adWrapper.getAdId() + "]");
                dispatchClicked(adWrapper);
            }

            @Override
            public void onAdClosed() {
                Logger.info("AD.Loader.AdmobAdLoader", "onAdClosed adPos=[" + adInfo.getPid() + "-" + adInfo.getLevel() + "|" + adWrapper.getAdId() + "]");
                // The close event code depends on the tag's type: 9 for an InterstitialAd, 6 for a
                // RewardedAd; any other tag dispatches nothing.
                if (adWrapper.getTag() instanceof InterstitialAd) {
                    dispatchEvent(adWrapper, 9, null);
                } else if (adWrapper.getTag() instanceof RewardedAd) {
                    dispatchEvent(adWrapper, 6, null);
                }
            }

            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                Logger.warn("AD.Loader.AdmobAdLoader", "Ad load failed.\n" + adInfo.getPid() + "-->" + adInfo.getAdId() + "\n" + error.toString());
                // Same gate as onAdLoaded; when it returns false the failure is still logged
                // above, but the result and latch are left untouched.
                if (!adWrapper.markShown())
                    return;

                Logger.info("AD.Loader.AdmobAdLoader", "onAdFailedToLoad code=" + error.getCode() + "; adPos=[" + adInfo.getPid() + "-" + adInfo.getLevel() + "|" + adWrapper.getAdId() + "]");
                // The SDK's error code becomes the AdLoadException code, e.g. an SDK code 3 gives
                // code 3 with the message "admob onAdFailedToLoad=>3".
                result.setValue(new AdResult(null, new AdLoadException(error.getCode(), "admob onAdFailedToLoad=>" + error.getCode())));
                latch.countDown();
            }

            @Override
            public void onAdImpression() {
                Logger.info("AD.Loader.AdmobAdLoader", "onAdImpression adPos=[" + adInfo.getPid() + "-" + adInfo.getLevel() + "|" + adWrapper.getAdId() + "]");
                dispatchImpression(adWrapper);
            }

            @Override
            public void onAdOpened() {
                Logger.info("AD.Loader.AdmobAdLoader", "onAdOpened adPos=[" + adInfo.getPid() + "-" + adInfo.getLevel() + "|" + adWrapper.getAdId() + "]");
                // An interstitial opening counts as an impression; for any other tag, such as a
                // banner view, an opening is dispatched as a click.
                if (adWrapper.getTag() instanceof InterstitialAd) {
                    dispatchImpression(adWrapper);
                } else {
                    dispatchClicked(adWrapper);
                }
            }
        };

        // Used by the banner, interstitial, native and app-open loaders when starting a load
        // throws; it reports code 50 through the same markShown gate as the SDK callbacks.
        Runnable errorRunnable = () -> reportLoadFailure(50, adInfo, adWrapper, result, latch);


        // Each loader posts its work as a UiTask, so the outcome reaches the listener from that
        // task or a later SDK callback rather than from this switch.
        switch (admobAd.getType()) {
            case BANNER:
                loadBannerAd(context, admobAd, adWrapper, listener, errorRunnable);
                break;
            case INTERSTITIAL:
                loadInterstitialAd(context, admobAd, adWrapper, listener, errorRunnable);
                break;
            case NATIVE:
                loadNativeAd(context, admobAd, adWrapper, listener, errorRunnable);
                break;
            case OPENAPP:
                loadAppOpenAd(context, admobAd, adWrapper, listener, errorRunnable);
                break;
            case REWARD:
            // Both rewarded formats share one loader, which picks the SDK class from the type.
            case REWARD_INTERSTITIAL:
                loadRewardAd(context, admobAd, adWrapper, listener, errorRunnable);
                break;
            default:
                // No load is started for other types; the result is set and the latch released
                // here, so the await below returns at once.
                result.setValue(new AdResult(null, new AdLoadException(4, "not find loader ad type = " + adInfo.getType().toString(), new Throwable("AD.Loader.AdmobAdLoader"))));
                latch.countDown();
                break;
        }
        // With a timeout of zero or less there is no wait, and the holder's current value is
        // returned: the preset timeout result unless a path has already replaced it. If the wait
        // ends with no countdown, the timeout result (code 102) is returned, and a later callback
        // only writes to a holder nobody reads.
        if (adInfo.getTimeout() > 0)
            latch.await(adInfo.getTimeout());
        Logger.info("AD.Loader.AdmobAdLoader", "load finished [" + adInfo.getPid() + "-" + adInfo.getLevel() + "]; success=" + (result.getValue().getAdWrapper() != null));
        return result.getValue();
    }

    /**
     * Builds an AdView with the request's size and unit id, attaches the shared listener, and
     * stores the view as the wrapper tag before loading so that onAdLoaded finds it.
     */
    private void loadBannerAd(Context context, AdmobBannerAd admobAd, AdWrapper adWrapper, AdListener listener, Runnable errorRunnable) {
        ThreadUtils.postTask(new UiTask() {
            @Override
            public void run() {
                Logger.info("AD.Loader.AdmobAdLoader", "loadBannerAd " + admobAd);
                try {
                    // Collapsible banners get an ActivityContextProxy around the context and flag
                    // 1 on the wrapper, which onAdLoaded reads to stop auto refresh.
                    boolean collapsible = admobAd.getBannerSize() == BannerSize.COLLAPSIBLE_BANNER;
                    Context activityCtx = collapsible ? new ActivityContextProxy(context) : context;
                    final BaseAdView mAdView = new AdView(activityCtx);
                    mAdView.setAdSize(admobAd.getAdSize());
                    mAdView.setAdUnitId(admobAd.getUnitId());
                    mAdView.setAdListener(listener);
                    // Set before loadAd because onAdLoaded treats a null tag as failure 51.
                    adWrapper.setTag(mAdView);
                    mAdView.setOnPaidEventListener(value -> reportPaidEvent(adWrapper, value));
                    if (collapsible) {
                        adWrapper.addFlags(1);
                        Bundle extras = new Bundle();
                        // The "collapsible"="bottom" pair is passed as AdMob adapter network
                        // extras, which is how the Google Mobile Ads SDK requests a collapsible
                        // banner anchored at the bottom.
                        extras.putString("collapsible", "bottom");
                        Logger.info("AD.Loader.AdmobAdLoader", "set collapsible bottom");
                        AdRequest adRequest = new AdRequest.Builder()
                                .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                                .build();
                        mAdView.loadAd(adRequest);
                    } else {
                        mAdView.loadAd(buildAdRequest());
                    }
                } catch (Exception e) {
                    // An exception while building or loading the view reports code 50 through
                    // errorRunnable, then logs the exception.
                    errorRunnable.run();
                    Logger.error("AD.Loader.AdmobAdLoader", e);
                }
            }
        }, 0, 0);
    }

    /**
     * The one route by which paid events from every format reach AdRevenueTracker, together with
     * the wrapper that owns the ad.
     */
    private static void reportPaidEvent(AdWrapper adWrapper, AdValue value) {
        AdRevenueTracker.getInstance().onAdPaid(adWrapper, value);
    }

    /**
     * The SDK returns an InterstitialAd object instead of calling the AdListener, so each SDK
     * callback is re-posted as a UiTask and forwarded to the matching listener method.
     */
    private void loadInterstitialAd(Context context, AdmobBannerAd admobAd, AdWrapper adWrapper, AdListener listener, Runnable errorRunnable) {
        ThreadUtils.postTask(new UiTask() {
            @Override
            public void run() {
                Logger.info("AD.Loader.AdmobAdLoader", "loadInterstitialAd " + admobAd);
                try {

                    InterstitialAd.load(context, admobAd.getUnitId(), buildAdRequest(),
                            new InterstitialAdLoadCallback() {
                                @Override
                                public void onAdLoaded(@NonNull InterstitialAd ad) {
                                    ThreadUtils.postTask(new UiTask() {
                                        @Override
                                        public void run() {
                                            // The tag must be set before listener.onAdLoaded(),
                                            // which fails with code 51 when the tag is null; its
                                            // InterstitialAd type is also what onAdClosed and
                                            // onAdOpened branch on.
                                            adWrapper.setTag(ad);
                                            listener.onAdLoaded();
                                            ad.setOnPaidEventListener(value -> reportPaidEvent(adWrapper, value));
                                            // Show-time callbacks are attached after the load
                                            // result is delivered: a dismissal maps to onAdClosed
                                            // (event 9), an impression to onAdImpression, and a
                                            // click to onAdClicked.
                                            ad.setFullScreenContentCallback(new FullScreenContentCallback() {
                                                @Override
                                                public void onAdClicked() {
                                                    ThreadUtils.postTask(new UiTask() {
                                                        @Override
                                                        public void run() {
                                                            listener.onAdClicked();
                                                        }
                                                    }, 0, 0);
                                                }

                                                @Override
                                                public void onAdDismissedFullScreenContent() {
                                                    ThreadUtils.postTask(new UiTask() {
                                                        @Override
                                                        public void run() {
                                                            listener.onAdClosed();
                                                        }
                                                    }, 0, 0);
                                                }

                                                @Override
                                                public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                                                    ThreadUtils.postTask(new UiTask() {
                                                        @Override
                                                        public void run() {
                                                        }
                                                    }, 0, 0);
                                                }

                                                @Override
                                                public void onAdImpression() {
                                                    ThreadUtils.postTask(new UiTask() {
                                                        @Override
                                                        public void run() {
                                                            listener.onAdImpression();
                                                        }
                                                    }, 0, 0);
                                                }

                                                @Override
                                                public void onAdShowedFullScreenContent() {
                                                    ThreadUtils.postTask(new UiTask() {
                                                        @Override
                                                        public void run() {
                                                        }
                                                    }, 0, 0);


                                                }
                                            });
                                        }
                                    }, 0, 0);


                                }

                                @Override
                                public void onAdFailedToLoad(@NonNull LoadAdError adError) {
                                    ThreadUtils.postTask(new UiTask() {
                                        @Override
                                        public void run() {
                                            // Writes the result only if the listener's markShown
                                            // gate passes.
                                            listener.onAdFailedToLoad(adError);
                                        }
                                    }, 0, 0);


                                }
                            });
                } catch (
                        Exception e) {
                    // Reports code 50 if the synchronous part of InterstitialAd.load throws.
                    errorRunnable.run();
                    Logger.error("AD.Loader.AdmobAdLoader", e);
                }
            }
        }, 0, 0);
    }

    /**
     * Loads through AdLoader: the shared listener gets failures and click or impression events via
     * withAdListener, while forNativeAd delivers the NativeAd itself.
     */
    private void loadNativeAd(Context context, AdmobBannerAd admobAd, AdWrapper adWrapper, AdListener listener, Runnable errorRunnable) {
        ThreadUtils.postTask(new UiTask() {
            @Override
            public void run() {
                Logger.info("AD.Loader.AdmobAdLoader", "loadNativeAd " + admobAd);
                try {
                    // Asks for a single image, has the SDK fetch image assets rather than return
                    // only their URLs, and takes the AdChoices placement from getAdAllowed().
                    NativeAdOptions adOptions = new NativeAdOptions.Builder()
                            .setRequestMultipleImages(false)
                            .setReturnUrlsForImageAssets(false)
                            .setAdChoicesPlacement(admobAd.getAdAllowed())
                            .build();

                    AdLoader adLoader = new AdLoader.Builder(context, admobAd.getUnitId())
                            .withAdListener(listener)
                            .forNativeAd(nativeAd -> {
                                // Tag first, then onAdLoaded, to satisfy the listener's null-tag
                                // check.
                                adWrapper.setTag(nativeAd);
                                listener.onAdLoaded();
                                nativeAd.setOnPaidEventListener(value -> reportPaidEvent(adWrapper, value));
                            })
                            .withNativeAdOptions(adOptions)
                            .build();
                    adLoader.loadAd(buildAdRequest());
                } catch (Exception e) {
                    errorRunnable.run();
                    Logger.error("AD.Loader.AdmobAdLoader", e);
                }
            }
        }, 0, 0);
    }

    /**
     * Held on the singleton and replaced by each loadAppOpenAd call, so it refers only to the
     * callback of the latest app-open load.
     */
    private AppOpenAd.AppOpenAdLoadCallback appOpenCallback;

    /**
     * Also records load timing in Analytics: a start event, then a success or failure event whose
     * "time" parameter is the bucket label from formatLoadTime.
     */
    private void loadAppOpenAd(Context context, AdmobBannerAd admobAd, AdWrapper adWrapper, AdListener listener, Runnable errorRunnable) {
        ThreadUtils.postTask(new UiTask() {
            @Override
            public void run() {
                Logger.info("AD.Loader.AdmobAdLoader", "loadOpenAppAd: " + admobAd);
                try {
                    Analytics.logEvent(context, "AD_OpenAd_StartLoad");
                    // Started before AppOpenAd.load and read in both callbacks, so the measured
                    // time covers the SDK round trip plus the UiTask hop.
                    Stopwatch watch = new Stopwatch();
                    watch.start();
                    // 创建回调

                    appOpenCallback = new AppOpenAd.AppOpenAdLoadCallback() {
                        @Override
                        public void onAdLoaded(@NonNull AppOpenAd ad) {
                            ThreadUtils.postTask(new UiTask() {
                                @Override
                                public void run() {
                                    Logger.info("AD.Loader.AdmobAdLoader", "onAppOpenAdLoaded: " );
                                    adWrapper.setTag(ad);
                                    listener.onAdLoaded();
                                    // Nanoseconds to milliseconds, e.g. 1,234,000,000 ns becomes
                                    // 1234 ms, which is labelled "<=1.5s".
                                    long v = watch.elapsedNanos();
                                    long ms = v / 1000000;
                                    HashMap<String, String> params = new LinkedHashMap<>();
                                    params.put("time", formatLoadTime(ms));
                                    Analytics.logEvent(context, "AD_OpenAd_LoadSucc", params);
                                    ad.setOnPaidEventListener(value -> reportPaidEvent(adWrapper, value));
                                }
                            }, 0, 0);
                        }

                        @Override
                        public void onAdFailedToLoad(@NonNull LoadAdError adError) {
                            ThreadUtils.postTask(new UiTask() {
                                @Override
                                public void run() {
                                    Logger.info("AD.Loader.AdmobAdLoader", "onAppOpenAdFailedToLoad: " + adError.getMessage());
                                    listener.onAdFailedToLoad(adError);
                                    long v = watch.elapsedNanos();
                                    long ms = v / 1000000;
                                    HashMap<String, String> params = new LinkedHashMap<>();
                                    params.put("time", formatLoadTime(ms));
                                    Analytics.logEvent(context, "AD_OpenAd_LoadFailed", params);
                                }
                            }, 0, 0);
                        }
                    };

                    AppOpenAd.load(
                            context,
                            admobAd.getUnitId(),
                            buildAdRequest(),
                            1,
                            appOpenCallback
                    );
                } catch (Exception e) {
                    errorRunnable.run();
                    Logger.error("AD.Loader.AdmobAdLoader", e);
                }
            }
        }, 0, 0);
    }

    /**
     * Ascending upper bounds; formatLoadTime takes the first bound not below the time, so this
     * order is required.
     */
    private static final int[] LOAD_TIME_BUCKETS_MS = {50, 100, 150, 300, 500, 1000, 1500, 2000, 2500, 3000, 5000, 8000, 10000, 13000, 15000};

    /**
     * Maps a duration to a coarse label: 0 ms gives "<=50ms", 120 ms gives "<=150ms", 1000 ms
     * gives "<=1.0s", and 2300 ms gives "<=2.5s". Buckets under 1000 ms print in ms, the rest in
     * seconds as a float, and any time above 15000 ms returns ">10s".
     */
    private static String formatLoadTime(long ms) {
        int bucket = -1;
        for (int b : LOAD_TIME_BUCKETS_MS) {
            if (ms <= b) {
                bucket = b;
                break;
            }
        }
        if (bucket < 0) return ">10s";
        if (bucket < 1000) return "<=" + bucket + "ms";
        return "<=" + (bucket / 1000f) + "s";
    }

    /**
     * Load outcomes go to the shared listener, while show-time events go through one
     * FullScreenContentCallback that reports to the singleton's AdmobEventListener.
     */
    private void loadRewardAd(Context context, AdmobBannerAd admobAd, AdWrapper adWrapper, AdListener listener, Runnable errorRunnable) {
        ThreadUtils.postTask(new UiTask() {
            @Override
            public void run() {
                Logger.info("AD.Loader.AdmobAdLoader", "loadRewardAd " + admobAd);
                try {
                    // One callback object is built before loading and attached to whichever ad is
                    // returned.
                    FullScreenContentCallback callback = new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            ThreadUtils.postTask(new UiTask() {
                                @Override
                                public void run() {
                                    // A dismissal first dispatches the close event, then
                                    // onAdDestroyed, which drops the pid's entry from
                                    // loadingFlags.
                                    AdmobAdLoader.getInstance().getEventListener().onAdClosed2(adWrapper);
                                    AdmobAdLoader.getInstance().getEventListener().onAdDestroyed(adWrapper);
                                }
                            }, 0, 0);
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {

                            ThreadUtils.postTask(new UiTask() {
                                @Override
                                public void run() {
                                    AdmobAdLoader.getInstance().getEventListener().onAdFailedToShow(adWrapper, adError.getCode());
                                }
                            }, 0, 0);

                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            ThreadUtils.postTask(new UiTask() {
                                @Override
                                public void run() {
                                    AdmobAdLoader.getInstance().getEventListener().onAdImpression2(adWrapper);
                                }
                            }, 0, 0);

                        }
                    };
                    if (admobAd.getType() == AdType.REWARD_INTERSTITIAL) {
                        // The type checked in createAd decides the SDK class; REWARD takes the
                        // RewardedAd branch below.
                        RewardedInterstitialAd.load(context, admobAd.getUnitId(), new AdRequest.Builder().build(), new RewardedInterstitialAdLoadCallback() {
                            @Override
                            public void onAdLoaded(@NonNull RewardedInterstitialAd rewardedInterstitialAd) {
                                ThreadUtils.postTask(new UiTask() {
                                    @Override
                                    public void run() {
                                        // The tag, content callback and paid listener are all set
                                        // before onAdLoaded, so the wrapper is complete when the
                                        // result is released.
                                        adWrapper.setTag(rewardedInterstitialAd);
                                        rewardedInterstitialAd.setFullScreenContentCallback(callback);

                                        rewardedInterstitialAd.setOnPaidEventListener(value -> reportPaidEvent(adWrapper, value));
                                        listener.onAdLoaded();
                                    }
                                }, 0, 0);

                            }

                            @Override
                            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                                ThreadUtils.postTask(new UiTask() {
                                    @Override
                                    public void run() {
                                        listener.onAdFailedToLoad(loadAdError);
                                    }
                                }, 0, 0);
                            }
                        });
                    } else {
                        RewardedAd.load(context, admobAd.getUnitId(), new AdRequest.Builder().build(), new RewardedAdLoadCallback() {
                            @Override
                            public void onAdLoaded(@NonNull RewardedAd rewardedAd) {
                                ThreadUtils.postTask(new UiTask() {
                                    @Override
                                    public void run() {
                                        adWrapper.setTag(rewardedAd);
                                        rewardedAd.setFullScreenContentCallback(callback);
                                        rewardedAd.setOnPaidEventListener(value -> reportPaidEvent(adWrapper, value));
                                        listener.onAdLoaded();
                                    }
                                }, 0, 0);

                            }

                            @Override
                            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                                ThreadUtils.postTask(new UiTask() {
                                    @Override
                                    public void run() {
                                        listener.onAdFailedToLoad(loadAdError);
                                    }
                                }, 0, 0);
                            }
                        });
                    }
                } catch (Exception e) {
                    // Unlike the other loaders, a thrown exception is fed to the listener as a
                    // LoadAdError with code 50, which the markShown gate turns into the same
                    // code-50 result.
                    listener.onAdFailedToLoad(new LoadAdError(50, "", "", null, null));
                    Logger.error("AD.Loader.AdmobAdLoader", e);
                }
            }
        }, 0, 0);
    }

    /**
     * A request with no extras, used by every format except collapsible banners and the rewarded
     * loaders, which build the same empty request inline.
     */
    private static AdRequest buildAdRequest() {
        return new AdRequest.Builder().build();
    }

    /**
     * Show-time events for rewarded formats, reached from loadRewardAd's FullScreenContentCallback
     * through getInstance().getEventListener().
     */
    public interface AdmobEventListener {
        void onAdImpression2(final AdWrapper adWrapper);

        void onAdFailedToShow(final AdWrapper adWrapper, int code);

        void onAdClosed2(final AdWrapper adWrapper);

        void onUserEarnedReward(final AdWrapper adWrapper, @NonNull RewardItem rewardItem);

        void onAdDestroyed(final AdWrapper adWrapper);
    }

    /**
     * One fixed implementation per loader instance; each callback becomes an AdProvider dispatch
     * with its own event code and payload.
     */
    private final AdmobEventListener eventListener = new AdmobEventListener() {
        // Synchronized map keyed by pid; onAdDestroyed removes the wrapper's entry.
        final Map<String, AtomicBoolean> loadingFlags = Collections.synchronizedMap(new HashMap<>());

        @Override
        public void onAdImpression2(final AdWrapper adWrapper) {
            Logger.info("AD.Loader.AdmobAdLoader", "onAdImpression adPos=[" + adWrapper.getPid() + adWrapper.getLevel() + "|" + adWrapper.getAdId() + "]");
            dispatchImpression(adWrapper);
        }

        @Override
        public void onAdFailedToShow(final AdWrapper adWrapper, int code) {
            Logger.info("AD.Loader.AdmobAdLoader", "onRewardedAdFailedToShow adPos=[" + adWrapper.getPid() + adWrapper.getLevel() + "|" + adWrapper.getAdId() + "]");
            // The SDK error code travels as the "code" entry of the event 2 payload.
            dispatchEvent(adWrapper, 2, Collections.<String, Object>singletonMap("code", code));
        }

        @Override
        public void onAdClosed2(final AdWrapper adWrapper) {
            Logger.info("AD.Loader.AdmobAdLoader", "onRewardedAdClosed adPos=[" + adWrapper.getPid() + adWrapper.getLevel() + "|" + adWrapper.getAdId() + "]");
            // Close events from this path carry a fixed "code" of 111, while the listener's
            // onAdClosed sends event 6 with no payload.
            dispatchEvent(adWrapper, 6, Collections.<String, Object>singletonMap("code", 111));
        }

        @Override
        public void onUserEarnedReward(final AdWrapper adWrapper, @NonNull RewardItem rewardItem) {
            Logger.info("AD.Loader.AdmobAdLoader", "onUserEarnedReward adPos=[" + adWrapper.getPid() + adWrapper.getLevel() + "|" + adWrapper.getAdId() + "]");
            // The RewardItem is passed unchanged under the "reward" key with event 1.
            dispatchEvent(adWrapper, 1, Collections.<String, Object>singletonMap("reward", rewardItem));
        }

        @Override
        public void onAdDestroyed(final AdWrapper adWrapper) {
            Logger.info("AD.Loader.AdmobAdLoader", "onDestroy adPos=[" + adWrapper.getPid() + adWrapper.getLevel() + "|" + adWrapper.getAdId() + "]");
            loadingFlags.remove(adWrapper.getPid());
        }
    };

    /**
     * The rewarded callbacks call this through getInstance(), so their events reach this
     * singleton's dispatch methods.
     */
    public AdmobEventListener getEventListener() {
        return eventListener;
    }

    /**
     * Failure path for codes that don't come from the SDK (50 for exceptions, 51 for a missing
     * tag). It uses the same markShown gate and message format as the listener's onAdFailedToLoad,
     * e.g. code 51 gives "admob onAdFailedToLoad=>51".
     */
    private static void reportLoadFailure(int code, final AdInfo adInfo, AdWrapper adWrapper, ValueHolder<AdResult> result, Latch latch) {


        if (!adWrapper.markShown())
            return;

        Logger.info("AD.Loader.AdmobAdLoader", "onAdFailedToLoad code=" + code + "; adPos=[" + adInfo.getPid() + "-" + adInfo.getLevel() + "|" + adWrapper.getAdId() + "]");
        result.setValue(new AdResult(null, new AdLoadException(code, "admob onAdFailedToLoad=>" + code)));
        latch.countDown();
    }
}
