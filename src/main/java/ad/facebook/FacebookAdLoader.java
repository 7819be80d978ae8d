/*
 * Turns one ad request into a single AdResult by starting the matching Audience Network load and
 * collecting its first outcome. createAd checks the AdInfo, presets a timeout result, and builds
 * one AdListener that shares an AdPlaceholder, a one-count latch and a result holder. It then
 * hands that listener to a posted loader for a banner, native banner, interstitial, rewarded or
 * native ad. Each loader stores its SDK ad object as the wrapper's tag before calling loadAd, and
 * load and error reports reach the shared listener, whose markShown gate lets only the first of
 * them write the result and release the latch. Clicks and impressions go to the inherited
 * dispatchClicked and dispatchImpression, while reward, close, dismiss and media-download signals
 * go straight to dispatchEvent with numeric codes.
 */
package ad.facebook;

import android.content.Context;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;


import task.UiTask;

import adprovider.AdProvider;
import adprovider.AdResult;

import ads.banner.AdPlaceholder;
import ads.banner.BannerAdHolder;

import ads2.AdInfo;
import ads2.AdType;
import ads2.AdWrapper;
import ads2.BannerSize;

import app.ads.callback.AdLoadException;

import app.util.StringUtils;
import app.util.ThreadUtils;

import app.util2.Logger;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Loads Facebook Audience Network ads for one AdInfo at a time and blocks the caller until the
 * first load outcome or the timeout. SDK callbacks are re-posted as UiTasks before they reach the
 * shared AdListener.
 */
public class FacebookAdLoader extends AdProvider {

    private static final String TAG = "AD.Loader.FacebookAdLoader";

    /**
     * Volatile, so the unlocked first read in getInstance sees either null or a fully built
     * loader, never a partly constructed one.
     */
    private static volatile FacebookAdLoader instance;

    /**
     * Lazily creates the one loader. The second null check inside the lock stops two threads that
     * both saw null from each building a loader.
     */
    public static FacebookAdLoader getInstance() {
        if (instance == null) {
            synchronized (FacebookAdLoader.class) {
                if (instance == null) {
                    instance = new FacebookAdLoader();
                }
            }
        }
        return instance;
    }

    /**
     * Private, so getInstance is the only way to obtain a loader.
     */
    private FacebookAdLoader() {
    }


    /**
     * Blocks the calling thread. Loading only posts a task, and this method then waits on the
     * latch and returns whatever the result holder holds at that moment. Bad input returns at once
     * without starting any load: an AdInfo that is not a BannerAdHolder gives code 3, and an
     * UNKNOWN type gives code 4.
     */
    @Override
    public AdResult createAd(final Context context, final AdInfo adInfo) {
        if (!(adInfo instanceof BannerAdHolder)) {
            return new AdResult(null, new AdLoadException(3, "adinfo error", new Throwable(TAG)));
        }
        if (adInfo.getType() == AdType.UNKNOWN) {
            return new AdResult(null, new AdLoadException(4, "unsupport ad type = " + adInfo.getType().toString(), new Throwable(TAG)));
        }
        Logger.info(TAG, "startLoad: [" + adInfo.getPid() + "]");
        // One count: either the first accepted load or error callback, or the default branch of
        // the switch below, releases the waiting caller.
        final ThreadUtils.Latch latch = ThreadUtils.createLatch(1);
        // Written by listener callbacks that may run on another thread while this thread waits,
        // and read back after the wait.
        final ThreadUtils.ValueHolder<AdResult> result = new ThreadUtils.ValueHolder<>();
        // Returned as is when no callback arrives before the timeout
        result.setValue(new AdResult(null, new AdLoadException(102, "timeout " + adInfo.getTimeout(), new Throwable(TAG))));
        // One placeholder per call. The loader later puts the SDK ad object in its tag, and the
        // same wrapper is returned on success and passed to every dispatch call for this ad.
        final AdWrapper wrapper = new AdPlaceholder();
        wrapper.setAdInfo(adInfo);
        // The instanceof check at the top guarantees this cast succeeds.
        final BannerAdHolder holder = (BannerAdHolder) adInfo;
        // Shared by every ad kind. onError and onAdLoaded both pass through wrapper.markShown(),
        // and when it returns false they do nothing. So a second outcome, such as an error after a
        // load, cannot overwrite the first result or count the latch down again.
        final AdListener mAdListener = new AdListener() {
            @Override
            public void onError(Ad ad, AdError e) {
                if (!wrapper.markShown()) {
                    return;
                }
                Logger.info(TAG, "onError adPos=[" + adInfo.getPid() + "]  " + e.getErrorMessage());
                // Code and message come from the SDK error, and no cause is attached, unlike the
                // input-check failures above.
                result.setValue(new AdResult(null, new AdLoadException(e.getErrorCode(), e.getErrorMessage())));
                latch.countDown();
            }

            @Override
            public void onAdLoaded(Ad ad) {
                Logger.info(TAG, "onAdLoaded...");
                // A null tag means no SDK object was stored, so the load becomes an error with
                // code 50 and "no ad". That error still goes through the markShown gate in
                // onError.
                if (wrapper.getTag() == null) {
                    onError(ad, new AdError(50, "no ad"));
                    return;
                }
                if (!wrapper.markShown()) {
                    return;
                }
                Logger.info(TAG, "onAdLoaded adPos=[" + adInfo.getPid() + "]");
                // A non-null wrapper marks success. The log line after the wait reports success as
                // getAdWrapper() != null, and the no-argument AdLoadException goes with it.
                result.setValue(new AdResult(wrapper, new AdLoadException()));
                latch.countDown();
            }

            // Clicks and impressions are not gated by markShown. Every one of them, even after
            // createAd has returned, reaches the dispatch method with the same wrapper.
            @Override
            public void onAdClicked(Ad ad) {
                Logger.info(TAG, "onAdClicked adPos=[" + adInfo.getPid() + "]");
                dispatchClicked(wrapper);
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                Logger.info(TAG, "onAdImpression adPos=[" + adInfo.getPid() + "]");
                dispatchImpression(wrapper);
            }
        };
        // Each case only posts a task and returns at once, so the outcome arrives later through
        // mAdListener.
        switch (holder.getType()) {
            case BANNER:
                loadBannerAd(context, holder, wrapper, mAdListener);
                break;
            case INTERSTITIAL:
                loadInterstitialAd(context, holder, wrapper, mAdListener);
                break;
            case REWARD:
                loadRewardAd(context, holder, wrapper, mAdListener);
                break;
            case NATIVE:
                loadNativeAd(context, holder, wrapper, mAdListener);
                break;
            // A type with no loader fails here synchronously, so the latch is already at zero when
            // the wait below begins.
            default:
                result.setValue(new AdResult(null, new AdLoadException(4, "not find loader ad type = " + adInfo.getType().toString(), new Throwable(TAG))));
                latch.countDown();
        }
        // With a zero or negative timeout there is no wait, and the method returns the preset code
        // 102 result unless a callback or the default branch has already stored another one. A
        // callback arriving after the wait still sets the holder and counts down, but this call
        // has already returned. Example: a timeout of 3000 with no callback returns
        // AdLoadException(102, "timeout 3000").
        if (adInfo.getTimeout() > 0) {
            latch.await(adInfo.getTimeout());
        }
        // Success means a wrapper was stored, which only onAdLoaded does.
        Logger.info(TAG, "load finished [" + adInfo.getPid() + "]; success=" + (result.getValue().getAdWrapper() != null));
        return result.getValue();
    }

    /**
     * Posts the banner load. The AdView gets the shared listener directly, so its callbacks reach
     * it without the extra posted task the other ad kinds add.
     */
    private void loadBannerAd(final Context context, final BannerAdHolder holder, final AdWrapper wrapper, final AdListener listener) {
        ThreadUtils.post(new UiTask() {
            @Override
            public void run() {
                // When the size check against NATIVE_BANNER holds, loading moves to
                // loadNativeBannerAd, which posts a second task instead of loading here.
                if (StringUtils.isSameReference(holder.getBannerSize(), BannerSize.NATIVE_BANNER)) {
                    loadNativeBannerAd(context, holder, wrapper, listener);
                    return;
                }
                Logger.info(TAG, "loadBannerAd " + holder);
                try {
                    AdView adView = new AdView(context, holder.getUnitId(), holder.getAdSize());
                    // The tag is set before loadAd, so a reported load finds a non-null tag. If
                    // the AdView constructor throws, the tag stays null.
                    wrapper.setTag(adView);
                    adView.loadAd(adView.buildLoadAdConfig().withAdListener(listener).build());
                } catch (Exception e) {
                    listener.onError(null, new AdError(50, e.getMessage()));
                    Logger.error(TAG, e);
                }
            }
        }, 0L, 0L);
    }

    /**
     * Posts a NativeBannerTask, which loads with the shared listener behind its own re-posting
     * listener.
     */
    private void loadNativeBannerAd(final Context context, final BannerAdHolder holder, final AdWrapper wrapper, final AdListener listener) {
        ThreadUtils.post(new NativeBannerTask(holder, context, wrapper, listener), 0L, 0L);
    }

    /**
     * InterstitialTask takes the listener before the wrapper, unlike the other task constructors,
     * so keep this argument order when editing.
     */
    private void loadInterstitialAd(final Context context, final BannerAdHolder holder, final AdWrapper wrapper, final AdListener listener) {
        ThreadUtils.post(new InterstitialTask(holder, context, listener, wrapper), 0L, 0L);
    }

    /**
     * Posts the rewarded-video load. Reward completion and close are reported through
     * dispatchEvent, not through the shared listener.
     */
    private void loadRewardAd(final Context context, final BannerAdHolder holder, final AdWrapper wrapper, final AdListener listener) {
        ThreadUtils.post(new RewardAdTask(holder, context, wrapper, listener), 0L, 0L);
    }

    /**
     * Posts the native ad load, which also reports media download through dispatchEvent.
     */
    private void loadNativeAd(final Context context, final BannerAdHolder holder, final AdWrapper wrapper, final AdListener listener) {
        ThreadUtils.post(new NativeAdTask(holder, context, wrapper, listener), 0L, 0L);
    }

    /**
     * Builds a RewardedVideoAd for the holder's unit id and starts loading it. Its own listener
     * turns each SDK callback into a posted task.
     */
    class RewardAdTask extends UiTask {

        private final BannerAdHolder adHolder;

        private final AdListener listener;

        private final AdWrapper wrapper;

        private final Context context;

        RewardAdTask(BannerAdHolder adHolder, Context context, AdWrapper wrapper, AdListener listener) {
            this.adHolder = adHolder;
            this.context = context;
            this.wrapper = wrapper;
            this.listener = listener;
        }

        @Override
        public void run() {
            Logger.info(TAG, "loadRewardAd " + adHolder);
            try {
                RewardedVideoAd rewardedVideoAd = new RewardedVideoAd(context, adHolder.getUnitId());
                RewardedAdEventListener mAdListener = new RewardedAdEventListener(rewardedVideoAd);
                // Tag first, so a later onAdLoaded passes the null-tag check in the shared
                // listener.
                wrapper.setTag(rewardedVideoAd);
                rewardedVideoAd.loadAd(rewardedVideoAd.buildLoadAdConfig().withAdListener(mAdListener).build());
            } catch (Exception e) {
                // Construction or load failures go to the shared listener with code 50, like in
                // the other loaders.
                listener.onError(null, new AdError(50, e.getMessage()));
                Logger.error(TAG, e);
            }
        }

        /**
         * One instance per rewarded ad. It keeps that ad so the close task can destroy it, and its
         * flag is shared by the completed and closed tasks.
         */
        class RewardedAdEventListener implements RewardedVideoAdListener {
            private final RewardedVideoAd rewardedVideoAd;
            // Lets only the first of "completed" and "closed" send its event
            AtomicBoolean rewardFlag = new AtomicBoolean(false);

            RewardedAdEventListener(RewardedVideoAd rewardedVideoAd) {
                this.rewardedVideoAd = rewardedVideoAd;
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Each callback is wrapped in a task and posted through ThreadUtils.post, not
                // handled inside the SDK callback itself.
                ThreadUtils.post(new ErrorTask(ad, adError), 0L, 0L);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                ThreadUtils.post(new AdLoadedTask(ad), 0L, 0L);
            }

            @Override
            public void onAdClicked(Ad ad) {
                ThreadUtils.post(new AdClickedTask(ad), 0L, 0L);
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                ThreadUtils.post(new LoggingImpressionTask(ad), 0L, 0L);
            }

            @Override
            public void onRewardedVideoCompleted() {
                ThreadUtils.post(new RewardCompletedTask(), 0L, 0L);
            }

            @Override
            public void onRewardedVideoClosed() {
                ThreadUtils.post(new RewardClosedTask(), 0L, 0L);
            }

            class RewardCompletedTask extends UiTask {
                @Override
                public void run() {
                    // compareAndSet lets only the first of this task and RewardClosedTask pass the
                    // flag. If completion comes first, event 1 is sent here and the later close
                    // sends only event 6.
                    if (!rewardFlag.compareAndSet(false, true)) {
                        return;
                    }
                    dispatchEvent(wrapper, 1, Collections.emptyMap());
                }
            }

            class RewardClosedTask extends UiTask {
                @Override
                public void run() {
                    // destroy and event 6 share one try. If destroy throws, event 6 is skipped and
                    // the exception is dropped, but the flag check below still runs.
                    try {
                        rewardedVideoAd.destroy();
                        dispatchEvent(wrapper, 6, Collections.singletonMap("code", 111));
                    } catch (Exception e) {
                    }
                    // Passes only when no completed task ran first. Example: closed with no prior
                    // completion sends event 6 then event 2. Completed and then closed sends event
                    // 1 then event 6.
                    if (!rewardFlag.compareAndSet(false, true)) {
                        return;
                    }
                    dispatchEvent(wrapper, 2, Collections.singletonMap("code", 111));
                }
            }

            /**
             * Impression, click, load and error are forwarded to the shared listener unchanged.
             * Only load and error reach its markShown gate.
             */
            class LoggingImpressionTask extends UiTask {
                private final Ad ad;

                public LoggingImpressionTask(Ad ad) {
                    this.ad = ad;
                }

                @Override
                public void run() {
                    listener.onLoggingImpression(ad);
                }
            }

            class AdClickedTask extends UiTask {
                private final Ad ad;

                public AdClickedTask(Ad ad) {
                    this.ad = ad;
                }

                @Override
                public void run() {
                    listener.onAdClicked(ad);
                }
            }

            class AdLoadedTask extends UiTask {
                private final Ad ad;

                public AdLoadedTask(Ad ad) {
                    this.ad = ad;
                }

                @Override
                public void run() {
                    listener.onAdLoaded(ad);
                }
            }

            /**
             * Carries the SDK error to the shared listener, where it sets the result only if no
             * earlier outcome has been recorded.
             */
            class ErrorTask extends UiTask {
                private final Ad ad;
                private final AdError adError;

                public ErrorTask(Ad ad, AdError adError) {
                    this.ad = ad;
                    this.adError = adError;
                }

                @Override
                public void run() {
                    listener.onError(ad, adError);
                }
            }
        }
    }

    /**
     * Loads a native ad with media caching set to ALL. Besides forwarding load, error, click and
     * impression to the shared listener, it reports onMediaDownloaded as event 5.
     */
    class NativeAdTask extends UiTask {
        private final BannerAdHolder adHolder;

        private final AdListener listener;

        private final AdWrapper wrapper;

        private final Context context;

        NativeAdTask(BannerAdHolder adHolder, Context context, AdWrapper wrapper, AdListener listener) {
            this.adHolder = adHolder;
            this.context = context;
            this.wrapper = wrapper;
            this.listener = listener;
        }

        @Override
        public void run() {
            Logger.info(TAG, "loadNativeAd " + adHolder);
            final NativeAdEventListener mAdListener;
            try {
                NativeAd nativeAd = new NativeAd(context, adHolder.getUnitId());
                mAdListener = new NativeAdEventListener();
                // Tag first, so onAdLoaded finds the native ad and not a null tag.
                wrapper.setTag(nativeAd);
                // The ALL media cache flag is the only difference from the config NativeBannerTask
                // builds.
                final NativeAdBase.NativeLoadAdConfig loadAdConfig = nativeAd.buildLoadAdConfig()
                        .withMediaCacheFlag(NativeAdBase.MediaCacheFlag.ALL)
                        .withAdListener(mAdListener).build();
                nativeAd.loadAd(loadAdConfig);
            } catch (Exception e) {
                // Any exception here leaves the tag possibly unset and reports code 50 through the
                // shared listener.
                listener.onError(null, new AdError(50, e.getMessage()));
                Logger.error(TAG, e);
            }
        }

        /**
         * Posts one task per SDK callback. The tasks add a log line with the placement id before
         * calling the shared listener.
         */
        class NativeAdEventListener implements NativeAdListener {
            @Override
            public void onError(Ad ad, AdError adError) {
                ThreadUtils.post(new ErrorTask(ad, adError), 0L, 0L);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                ThreadUtils.post(new AdLoadedTask(ad), 0L, 0L);
            }

            @Override
            public void onAdClicked(Ad ad) {
                ThreadUtils.post(new AdClickedTask(ad), 0L, 0L);
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                ThreadUtils.post(new LoggingImpressionTask(ad), 0L, 0L);
            }

            @Override
            public void onMediaDownloaded(Ad ad) {
                ThreadUtils.post(new MediaDownloadedTask(), 0L, 0L);
            }
            /**
             * Sends event 5 with an empty map. It does not touch the shared listener, so the
             * result and the latch are unchanged.
             */
            class MediaDownloadedTask extends UiTask {
                @Override
                public void run() {
                    Logger.info(TAG, "onMediaDownloaded: [" + adHolder.getPid() + "]");
                    dispatchEvent(wrapper, 5, Collections.emptyMap());
                }
            }

            class LoggingImpressionTask extends UiTask {
                private final Ad ad;

                public LoggingImpressionTask(Ad ad) {
                    this.ad = ad;
                }

                @Override
                public void run() {
                    Logger.info(TAG, "onLoggingImpression: [" + adHolder.getPid() + "]");
                    listener.onLoggingImpression(ad);
                }
            }

            class AdClickedTask extends UiTask {
                private final Ad ad;

                public AdClickedTask(Ad ad) {
                    this.ad = ad;
                }

                @Override
                public void run() {
                    Logger.info(TAG, "onAdClicked: [" + adHolder.getPid() + "]");
                    listener.onAdClicked(ad);
                }
            }

            class AdLoadedTask extends UiTask {
                private final Ad ad;

                public AdLoadedTask(Ad ad) {
                    this.ad = ad;
                }

                @Override
                public void run() {
                    Logger.info(TAG, "onAdLoaded: [" + adHolder.getPid() + "]");
                    listener.onAdLoaded(ad);
                }
            }

            class ErrorTask extends UiTask {
                private final Ad ad;
                private final AdError adError;

                public ErrorTask(Ad ad, AdError adError) {
                    this.ad = ad;
                    this.adError = adError;
                }

                @Override
                public void run() {
                    Logger.info(TAG, "onError: [" + adHolder.getPid() + "]");
                    listener.onError(ad, adError);
                }
            }
        }
    }

    /**
     * Reached only through loadBannerAd when the banner size is NATIVE_BANNER. It mirrors
     * NativeAdTask but builds a NativeBannerAd with no media cache flag.
     */
    class NativeBannerTask extends UiTask {

        private final BannerAdHolder adHolder;

        private final AdListener listener;

        private final AdWrapper wrapper;
        private final Context context;

        NativeBannerTask(BannerAdHolder adHolder, Context context, AdWrapper wrapper, AdListener listener) {
            this.adHolder = adHolder;
            this.context = context;
            this.wrapper = wrapper;
            this.listener = listener;
        }

        @Override
        public void run() {
            Logger.info(TAG, "loadNativeBannerAd " + adHolder);
            try {
                NativeBannerAd nativeBannerAd = new NativeBannerAd(context, adHolder.getUnitId());
                NativeBannerListener mAdListener = new NativeBannerListener();
                // Tag set before loading, as in the other loaders, so the null-tag check in
                // onAdLoaded passes after a real load.
                wrapper.setTag(nativeBannerAd);
                final NativeAdBase.NativeLoadAdConfig loadAdConfig = nativeBannerAd.buildLoadAdConfig()
                        .withAdListener(mAdListener).build();
                nativeBannerAd.loadAd(loadAdConfig);
            } catch (Exception e) {
                listener.onError(null, new AdError(50, e.getMessage()));
                Logger.error(TAG, e);
            }
        }

        /**
         * Wraps each SDK callback in a posted task. Load, error, click and impression reach the
         * shared listener, and media download reaches dispatchEvent.
         */
        class NativeBannerListener implements NativeAdListener {
            @Override
            public void onError(Ad ad, AdError adError) {
                ThreadUtils.post(new ErrorTask(ad, adError), 0L, 0L);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                ThreadUtils.post(new AdLoadedTask(ad), 0L, 0L);
            }

            @Override
            public void onAdClicked(Ad ad) {
                ThreadUtils.post(new AdClickedTask(ad), 0L, 0L);
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                ThreadUtils.post(new LoggingImpressionTask(ad), 0L, 0L);
            }

            @Override
            public void onMediaDownloaded(Ad ad) {
                ThreadUtils.post(new MediaDownloadedTask(), 0L, 0L);
            }

            class AdLoadedTask extends UiTask {
                private final Ad ad;

                public AdLoadedTask(Ad ad) {
                    this.ad = ad;
                }

                @Override
                public void run() {
                    Logger.info(TAG, "onAdLoaded: [" + adHolder.getPid() + "]");
                    listener.onAdLoaded(ad);
                }
            }

            class ErrorTask extends UiTask {
                private final Ad ad;
                private final AdError adError;

                public ErrorTask(Ad ad, AdError adError) {
                    this.ad = ad;
                    this.adError = adError;
                }

                @Override
                public void run() {
                    Logger.info(TAG, "onError: [" + adHolder.getPid() + "]");
                    listener.onError(ad, adError);
                }
            }

            /**
             * Same event 5 as for a full native ad. It leaves the result and the latch alone.
             */
            class MediaDownloadedTask extends UiTask {
                @Override
                public void run() {
                    Logger.info(TAG, "onMediaDownloaded: [" + adHolder.getPid() + "]");
                    dispatchEvent(wrapper, 5, Collections.emptyMap());
                }
            }

            class LoggingImpressionTask extends UiTask {
                private final Ad ad;

                public LoggingImpressionTask(Ad ad) {
                    this.ad = ad;
                }

                @Override
                public void run() {
                    Logger.info(TAG, "onLoggingImpression: [" + adHolder.getPid() + "]");
                    listener.onLoggingImpression(ad);
                }
            }

            class AdClickedTask extends UiTask {
                private final Ad ad;

                public AdClickedTask(Ad ad) {
                    this.ad = ad;
                }

                @Override
                public void run() {
                    Logger.info(TAG, "onAdClicked: [" + adHolder.getPid() + "]");
                    listener.onAdClicked(ad);
                }
            }
        }
    }

    /**
     * Builds an InterstitialAd for the holder's unit id and starts loading it. Display and
     * dismissal callbacks add their own posted tasks.
     */
    class InterstitialTask extends UiTask {
        private final BannerAdHolder adHolder;
        private final Context context;
        private final AdListener listener;
        private final AdWrapper wrapper;

        public InterstitialTask(BannerAdHolder adHolder, Context context, AdListener listener, AdWrapper wrapper) {
            this.adHolder = adHolder;
            this.context = context;
            this.listener = listener;
            this.wrapper = wrapper;
        }

        @Override
        public void run() {
            Logger.info(TAG, "loadInterstitialAd: " + adHolder);
            try {
                InterstitialAd interstitialAd = new InterstitialAd(context, adHolder.getUnitId());
                InterstitialListener interstitialAdListener = new InterstitialListener();
                // Tag before loadAd, so the shared listener sees a non-null tag when the load is
                // reported.
                wrapper.setTag(interstitialAd);
                interstitialAd.loadAd(interstitialAd.buildLoadAdConfig().withAdListener(interstitialAdListener).build());
            } catch (Exception e) {
                listener.onError(null, new AdError(50, e.getMessage()));
                Logger.error(TAG, e);
            }
        }

        class InterstitialListener implements InterstitialAdListener {
            @Override
            public void onError(Ad ad, AdError adError) {
                ThreadUtils.post(new ErrorTask(ad, adError), 0L, 0L);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                ThreadUtils.post(new AdLoadedTask(ad), 0L, 0L);
            }

            @Override
            public void onAdClicked(Ad ad) {
                ThreadUtils.post(new AdClickedTask(ad), 0L, 0L);
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                ThreadUtils.post(new LoggingImpressionTask(ad), 0L, 0L);
            }

            /**
             * A display and an SDK impression both end in the shared listener's
             * onLoggingImpression, so each of them calls dispatchImpression.
             */
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                ThreadUtils.post(new DisplayedTask(ad), 0L, 0L);
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Dismissal carries no Ad into its task, since only the wrapper is needed for the
                // event.
                ThreadUtils.post(new DismissedTask(), 0L, 0L);
            }


            class DisplayedTask extends UiTask {
                private final Ad ad;

                public DisplayedTask(Ad ad) {
                    this.ad = ad;
                }

                @Override
                public void run() {
                    listener.onLoggingImpression(ad);
                }
            }

            class AdClickedTask extends UiTask {
                private final Ad ad;

                public AdClickedTask(Ad ad) {
                    this.ad = ad;
                }

                @Override
                public void run() {
                    listener.onAdClicked(ad);
                }
            }

            class AdLoadedTask extends UiTask {
                private final Ad ad;

                public AdLoadedTask(Ad ad) {
                    this.ad = ad;
                }

                @Override
                public void run() {
                    listener.onAdLoaded(ad);
                }
            }

            class ErrorTask extends UiTask {
                private final Ad ad;
                private final AdError adError;

                public ErrorTask(Ad ad, AdError adError) {
                    this.ad = ad;
                    this.adError = adError;
                }

                @Override
                public void run() {
                    listener.onError(ad, adError);
                }
            }

            class DismissedTask extends UiTask {
                @Override
                public void run() {
                    // Event 9 is sent with a null payload, where the other dispatchEvent calls
                    // pass a map. It changes neither the result nor the latch.
                    dispatchEvent(wrapper, 9, null);
                }
            }

            class LoggingImpressionTask extends UiTask {
                private final Ad ad;

                public LoggingImpressionTask(Ad ad) {
                    this.ad = ad;
                }

                @Override
                public void run() {
                    listener.onLoggingImpression(ad);
                }
            }
        }
    }
}
