/*
 * Loads Vungle banner, interstitial and rewarded ads for a caller that blocks until an outcome is
 * known. createAd validates the AdInfo and initializes AdManager if needed. It then posts the SDK
 * work as UiTasks through ThreadUtils.post and waits on a one-count latch. A per-request
 * AdLoadListener stores a success or failure in a shared ValueHolder and counts the latch down;
 * the holder starts with a timeout error, returned if nothing arrives in time. Banner loads run
 * through nested task and callback classes that reach the listener and wrapper through back
 * references, and their play callbacks forward impressions and clicks.
 */
package ad.facebook;

import android.content.Context;

import app.util.ThreadUtils;
import com.vungle.warren.BannerAdConfig;
import com.vungle.warren.Banners;
import com.vungle.warren.LoadAdCallback;
import com.vungle.warren.PlayAdCallback;
import com.vungle.warren.Vungle;
import com.vungle.warren.VungleBanner;
import com.vungle.warren.error.VungleException;

import task.UiTask;

import adprovider.AdProvider;
import adprovider.AdResult;

import ads2.AdInfo;
import ads2.AdType;
import ads2.AdWrapper;

import ads3.AdRequestConfig;
import ads3.BannerAdWrapper;

import app.ads.callback.AdLoadException;

import ad.manager.AdManager;

import app.util2.Logger;

import app.util.ThreadUtils.Latch;
import app.util.ThreadUtils.ValueHolder;

public class VungleAdLoader extends AdProvider {

    /**
     * Published through volatile so the double-checked read in getInstance never sees a partly
     * built loader.
     */
    private static volatile VungleAdLoader instance;
    /**
     * Double-checked locking: the unsynchronized first check serves every call after creation, and
     * the second check inside the lock stops two threads that both saw null from each building a
     * loader.
     */
    public static VungleAdLoader getInstance() {
        if (instance !=null){
            return instance;
        }

        synchronized (VungleAdLoader.class){
            if (instance !=null){
                return instance;
            }
            instance = new VungleAdLoader();
        }
        return instance;
    }

    /**
     * Runs on the caller's thread and may block it twice: 500 ms if AdManager needs initializing,
     * then on the latch for at most adInfo.getTimeout(). On success the returned AdResult wraps
     * config; otherwise it holds null and an AdLoadException with one of these codes: 3 wrong
     * AdInfo class, 4 unknown or unhandled type, 0 AdManager still uninitialized, 102 timeout,
     * 50/51/52 from the load tasks, or the SDK's own exception code.
     */
    @Override
    public AdResult createAd(final Context context, final AdInfo adInfo) {

        // This check must stay ahead of the cast to BannerAdWrapper further down. Any other
        // AdInfo fails with code 3.
        if (!(adInfo instanceof BannerAdWrapper)) {
            Throwable throwable = new Throwable("AD.Loader.VungleAdLoader");
            AdLoadException loadException = new AdLoadException(3, "adinfo error", throwable);
            return new AdResult(null, loadException);
        }

        // Checked before logging or initialization, so an UNKNOWN type returns code 4 without
        // touching AdManager.
        if (adInfo.getType() == AdType.UNKNOWN) {
            Throwable throwable = new Throwable("AD.Loader.VungleAdLoader");
            AdLoadException loadException = new AdLoadException(4, "unsupport ad type = " + adInfo.getType().toString(), throwable);
            return new AdResult(null, loadException);
        }
        Logger.info("AD.Loader.VungleAdLoader", "startLoad: [" + adInfo.getPid() + "-" + adInfo.getLevel() + "]");

        // Count of one: a single countDown, from the listener or from the default branch below,
        // releases the waiting caller.
        final Latch latch = ThreadUtils.createLatch(1);
        final ValueHolder<AdResult> result = new ValueHolder<>();
        // Pre-filled with code 102 so that a wait ending with no callback yields a timeout error
        // naming the configured value, e.g. "timeout 5000" for a timeout of 5000.
        result.setValue(new AdResult(null, new AdLoadException(102, "timeout " + adInfo.getTimeout(), new Throwable("AD.Loader.VungleAdLoader"))));

        if (!AdManager.isInitialized()){
            AdManager.initialize();
            // give the SDK a moment to finish initializing
            try {
                Thread.sleep(500L);
            } catch (Throwable ignored) {
            }
        }

        // Re-checked after the pause; if AdManager still reports uninitialized, code 0 is returned
        // before any request object or listener exists, so no SDK work is posted.
        if (!AdManager.isInitialized()){
            Throwable throwable = new Throwable("AD.Loader.VungleAdLoader");
            AdLoadException loadException = new AdLoadException(0, "vungle not inited", throwable);
            return new AdResult(null, loadException);
        }

        final AdRequestConfig config = new AdRequestConfig();
        config.setAdInfo(adInfo);

        final BannerAdWrapper ad = (BannerAdWrapper) adInfo;

        // Completing callbacks can come from several routes (an immediately playable unit, the SDK
        // load callback, an error). Each passes through config.isFirstCallback(), so only a
        // callback for which it returns true overwrites the result and releases the latch.
        AdLoadListener loadListener = new AdLoadListener() {
            @Override
            public void onLoadFailed(int errorCode,  String s) {
                // A false answer means the request is treated as settled; the stored result and
                // the latch are left as they are.
                if (!config.isFirstCallback()) {
                    return;
                }
                Logger.error("AD.Loader.VungleAdLoader", "onAdLoadFailed. " + adInfo + ". error: [" + errorCode + ": " + s + "]");
                AdLoadException adLoadException = new AdLoadException(errorCode, s);
                result.setValue(new AdResult(null, adLoadException));
                latch.countDown();
            }

            // Unlike load outcomes, event, click and impression forwarding ignore isFirstCallback
            // and never touch the latch, so they keep working after createAd has returned.
            @Override
            public void onExtraEvent(int event) {
                Logger.info("AD.Loader.VungleAdLoader", "onAdExtraEvent. " + adInfo + ". event: " + event);
                dispatchEvent(config, event, null);
            }

            @Override
            public void onAdClicked() {
                Logger.info("AD.Loader.VungleAdLoader", "onAdClicked. " + adInfo);
                dispatchClicked(config);
            }

            @Override
            public void onAdImpression() {
                Logger.info("AD.Loader.VungleAdLoader", "onAdImpression. " + adInfo);
                dispatchImpression(config);
            }

            @Override
            public void onAdLoaded() {
                // the loaded ad must have been attached to the wrapper
                if (config.getTag() == null) {
                    // Routed through onLoadFailed so the "no ad" failure (code 52) passes the same
                    // first-callback gate and releases the latch like any other failure.
                    onLoadFailed(52, "no ad");
                    return;
                }
                if (!config.isFirstCallback()) {
                    return;
                }
                Logger.info("AD.Loader.VungleAdLoader", "onAdLoaded. " + adInfo);
                // Success is marked by a non-null wrapper (config) plus an AdLoadException built
                // with no arguments; the final log line tests only the wrapper.
                result.setValue(new AdResult(config, new AdLoadException()));
                latch.countDown();
            }
        };
        config.setFormat(loadListener);

        // ad is adInfo after the cast, so UNKNOWN was already rejected above; any type other than
        // the three below falls to default.
        switch (ad.getType()) {
            case BANNER:
                loadBanner(context, ad, config, loadListener);
                break;
            case INTERSTITIAL:
                // Interstitial and reward set a retry count on config (1 and 2 respectively);
                // banner leaves whatever config starts with.
                config.setRetryCount(1);
                loadInterstitial(context, ad, config, loadListener);
                break;
            case REWARD:
                config.setRetryCount(2);
                loadReward(context, ad, config, loadListener);
                break;
            default:
                // Settled synchronously: code 4 is stored and the latch released, so the await
                // below returns at once.
                result.setValue(new AdResult(null, new AdLoadException(4, "not find loader ad type = " + adInfo.getType()
                        .toString(), new Throwable("AD.Loader.VungleAdLoader"))));
                latch.countDown();
                break;
        }

        // With a timeout of zero or less there is no wait, and the value returned is whatever the
        // holder has right now, normally the 102 placeholder unless a callback has already run.
        if (adInfo.getTimeout() > 0) {
            latch.await(adInfo.getTimeout());
        }
        // success reflects only whether a wrapper was stored, which onAdLoaded alone does.
        Logger.info("AD.Loader.VungleAdLoader", "load finished [" + adInfo.getPid() + "-" + adInfo.getLevel() + "]; success=" +
                (result.getValue().getAdWrapper() != null));
        return result.getValue();
    }

    private VungleAdLoader() {

    }


    /**
     * Per-request bridge from the SDK callbacks back to createAd: onLoadFailed and onAdLoaded
     * settle the request, the other three forward user-facing events.
     */
    public interface AdLoadListener {
        void onLoadFailed(int errorCode, String s);

        void onExtraEvent(int event);

        void onAdClicked();

        void onAdImpression();

        void onAdLoaded();
    }

    /**
     * Posts a BannerLoadTask; its nested load and play callbacks reach ad, listener and wrapper
     * through the task's fields.
     */
    private void loadBanner(final Context context, final BannerAdWrapper ad, final AdWrapper wrapper, final AdLoadListener listener) {
        ThreadUtils.post(new BannerLoadTask(this, ad, listener, wrapper), 0, 0);

    }

    /**
     * Two routes to success. If the SDK can already play the unit, the tag is set to the unit id
     * and onAdLoaded runs inside this task. Otherwise Vungle.loadAd is called and its callbacks
     * repost to a UiTask before touching wrapper or listener. An uninitialized SDK reports 51, and
     * any exception while starting the load reports 50.
     */
    private void loadInterstitial(final Context context, final BannerAdWrapper ad, final AdWrapper wrapper, final AdLoadListener listener) {
        ThreadUtils.post(new UiTask(){

            @Override
            public void execute() {
                Logger.info("AD.Loader.VungleAdLoader", "loadInterstitialAd. " + ad);
                try {
                    if (!Vungle.isInitialized()) {
                        listener.onLoadFailed(51, "vungle not init.");
                        return;
                    }
                    if (Vungle.canPlayAd(ad.getUnitId())) {
                        Logger.info("AD.Loader.VungleAdLoader", "loadInterstitialAd -> by canPlayAd");
                        // The tag has to be set before onAdLoaded, which treats a null tag as
                        // failure code 52.
                        wrapper.setTag(ad.getUnitId());
                        listener.onAdLoaded();
                    } else {
                        Vungle.loadAd(ad.getUnitId(), new LoadAdCallback() {
                            @Override
                            public void onAdLoad(final String s) {
                                ThreadUtils.post(new UiTask(){

                                    @Override
                                    public void execute() {
                                        // Here the tag is the id string the SDK passed to
                                        // onAdLoad, not ad.getUnitId() as in the immediate branch.
                                        wrapper.setTag(s);
                                        listener.onAdLoaded();
                                    }
                                }, 0, 0);

                            }

                            @Override
                            public void onError(final String s, final VungleException ex) {
                                ThreadUtils.post(new UiTask(){

                                    @Override
                                    public void execute() {
                                        // Carries the SDK's own exception code and message, so
                                        // failures from this point use VungleException codes
                                        // rather than this class's 50 to 52.
                                        listener.onLoadFailed(ex.getExceptionCode(), ex.getLocalizedMessage());
                                    }
                                }, 0, 0);

                            }
                        });
                    }
                } catch (Exception e) {
                    listener.onLoadFailed(50, "Load ad failed.");
                }
            }
        }, 0, 0);

    }

    /**
     * Same flow as loadInterstitial, applied to rewarded units; in createAd the only difference is
     * the retry count of 2.
     */
    private void loadReward(final Context context, final BannerAdWrapper ad, final AdWrapper wrapper, final AdLoadListener listener) {
        ThreadUtils.post(new UiTask(){

            @Override
            public void execute() {
                Logger.info("AD.Loader.VungleAdLoader", "loadRewardAd. " + ad);
                try {
                    if (!Vungle.isInitialized()) {
                        listener.onLoadFailed(51, "vungle not init.");
                        return;
                    }
                    if (Vungle.canPlayAd(ad.getUnitId())) {
                        Logger.info("AD.Loader.VungleAdLoader", "loadRewardAd -> by canPlayAd");
                        wrapper.setTag(ad.getUnitId());
                        listener.onAdLoaded();
                    } else {
                        Vungle.loadAd(ad.getUnitId(), new LoadAdCallback() {
                            @Override
                            public void onAdLoad(final String s) {
                                ThreadUtils.post(new UiTask(){

                                    @Override
                                    public void execute() {
                                        wrapper.setTag(s);
                                        listener.onAdLoaded();
                                    }
                                }, 0, 0);

                            }

                            @Override
                            public void onError(final String s, final VungleException ex) {
                                ThreadUtils.post(new UiTask(){

                                    @Override
                                    public void execute() {
                                        listener.onLoadFailed(ex.getExceptionCode(), ex.getLocalizedMessage());
                                    }
                                }, 0, 0);

                            }
                        });
                    }
                } catch (Exception e) {
                    listener.onLoadFailed(50, "Load ad failed.");
                }
            }
        }, 0, 0);


    }

    /**
     * Holds the state of one banner load (loader, ad, listener, wrapper); nested callbacks and
     * tasks read these final fields through their back references rather than capturing locals.
     */
    class BannerLoadTask extends UiTask {
        final VungleAdLoader owner;
        final BannerAdWrapper ad;
        final AdLoadListener listener;
        final AdWrapper wrapper;

        public BannerLoadTask(VungleAdLoader owner, BannerAdWrapper ad, AdLoadListener listener, AdWrapper wrapper) {
            this.owner = owner;
            this.ad = ad;
            this.listener = listener;
            this.wrapper = wrapper;
        }


        @Override
        public void execute() {
            Logger.info("AD.Loader.VungleAdLoader", "loadBannerAd. " + ad);
            try {
                if (!Vungle.isInitialized()) {
                    listener.onLoadFailed(51, "vungle not init.");
                    return;
                }
                final String strID = ad.getUnitId();
                // The size comes from the wrapper and is used both for the canPlayAd check and for
                // getBanner, so the banner built matches the size that was checked.
                final BannerAdConfig bannerAdConfig = new BannerAdConfig();
                bannerAdConfig.setAdSize(ad.getAdSize());
                // One play callback per load, handed to getBanner on either route, so every play
                // event for this banner reaches this task's listener.
                PlayAdCallback playAdCallback = new BannerPlayCallback(this);
                // Already cached for this size: the banner is built at once and stored as the tag,
                // which the play-error task later destroys.
                if (Banners.canPlayAd(ad.getUnitId(), bannerAdConfig.getAdSize())) {
                    final VungleBanner vungleBanner = Banners.getBanner(ad.getUnitId(), bannerAdConfig, playAdCallback);
                    wrapper.setTag(vungleBanner);
                    listener.onAdLoaded();
                } else {
                    // Not cached: the load callback later reposts to BannerPlayTask, which repeats
                    // the canPlayAd check before building the banner.
                    Banners.loadBanner(strID, bannerAdConfig, new BannerLoadCallback(this, bannerAdConfig, playAdCallback));
                }
            } catch (Exception e) {
                listener.onLoadFailed(50, "Load ad failed.");
            }
        }

        /**
         * Keeps the config and play callback from the first attempt, so the banner built after
         * loading uses the same size and reports play events to the same listener.
         */
        class BannerLoadCallback implements LoadAdCallback {
            final BannerLoadTask loadTask;
            final BannerAdConfig config;
            final PlayAdCallback callback;

            BannerLoadCallback(BannerLoadTask loadTask, BannerAdConfig config, PlayAdCallback callback) {
                this.loadTask = loadTask;
                this.config = config;
                this.callback = callback;
            }

            @Override
            public void onAdLoad(String str) {
                // Reposted so that wrapper and listener are used only from a UiTask, as in the
                // other load paths.
                ThreadUtils.post(new BannerPlayTask(this), 0, 0);
            }

            @Override
            public void onError(String str, VungleException exception) {
                ThreadUtils.post(new BannerErrorTask(this, exception), 0L, 0L);
            }


            /**
             * Forwards the SDK's code and message to the listener, which settles the request only
             * if the first-callback gate lets it through.
             */
            class BannerErrorTask extends UiTask {
                final BannerLoadCallback loadCallback;
                final VungleException exception;

                BannerErrorTask(BannerLoadCallback callback1, VungleException exception) {
                    this.loadCallback = callback1;
                    this.exception = exception;
                }

                @Override
                public void execute() {
                    loadCallback.loadTask.listener.onLoadFailed(exception.getExceptionCode(), exception.getLocalizedMessage());
                    Logger.info("AD.Loader.VungleAdLoader", "loadBannerAd -> onError");
                }
            }

            class BannerPlayTask extends UiTask {
                final BannerLoadCallback loadCallback;

                BannerPlayTask(BannerLoadCallback callback1) {
                    this.loadCallback = callback1;
                }

                @Override
                public void execute() {
                    // A finished load is not taken as playable: canPlayAd is asked again for the
                    // unit and the stored size, and a negative answer fails with code 51.
                    if (Banners.canPlayAd(loadCallback.loadTask.ad.getUnitId(), loadCallback.config.getAdSize())) {
                        final VungleBanner vungleBanner = Banners.getBanner(loadCallback.loadTask.ad.getUnitId(), loadCallback.config, loadCallback.callback);
                        loadCallback.loadTask.wrapper.setTag(vungleBanner);
                        loadCallback.loadTask.listener.onAdLoaded();
                    } else {
                        loadCallback.loadTask.listener.onLoadFailed(51, "Load ad failed.");
                    }
                }
            }
        }


        /**
         * Wraps each play event in its own UiTask before acting. Only the viewed, click and error
         * tasks have an effect; the rest run an empty execute.
         */
        class BannerPlayCallback implements PlayAdCallback {
            final BannerLoadTask loadTask;

            BannerPlayCallback(BannerLoadTask callback1) {
                this.loadTask = callback1;
            }

            @Override
            public void onAdEnd(String str) {
                ThreadUtils.post(new PlayEndTask(this), 0L, 0L);
            }

            @Override
            public void creativeId(String str) {
                ThreadUtils.post(new CreativeIdTask(this), 0L, 0L);
            }

            @Override
            public void onAdStart(String str) {
                ThreadUtils.post(new PlayStartTask(this), 0L, 0L);
            }

            @Override
            public void onAdEnd(String str, boolean z, boolean z2) {
                ThreadUtils.post(new PlayEndRewardTask(this), 0L, 0L);
            }

            @Override
            public void onError(String str, VungleException exception) {
                ThreadUtils.post(new PlayErrorTask(this), 0L, 0L);
            }

            @Override
            public void onAdClick(String str) {
                ThreadUtils.post(new PlayClickTask(this), 0L, 0L);
            }

            @Override
            public void onAdLeftApplication(String str) {
                ThreadUtils.post(new PlayLeaveAppTask(this), 0L, 0L);
            }

            @Override
            public void onAdViewed(String str) {
                ThreadUtils.post(new PlayViewedTask(this), 0L, 0L);
            }

            @Override
            public void onAdRewarded(String str) {
                ThreadUtils.post(new PlayRewardTask(this), 0L, 0L);
            }


            /**
             * onAdViewed serves as the impression signal, reaching dispatchImpression through
             * listener.onAdImpression.
             */
            class PlayViewedTask extends UiTask {
                final BannerPlayCallback playCallback;

                PlayViewedTask(BannerPlayCallback callback1) {
                    this.playCallback = callback1;
                }

                @Override
                public void execute() {
                    Logger.info("AD.Loader.VungleAdLoader", "loadBannerAd onAdImpression");
                    playCallback.loadTask.listener.onAdImpression();
                }
            }

            /**
             * Tears down after a play error: the banner is destroyed only when the tag really is a
             * VungleBanner, then AdManager releases the wrapper. The listener is not called, so a
             * request already settled as a success keeps that result.
             */
            class PlayErrorTask extends UiTask {
                final BannerPlayCallback playCallback;

                PlayErrorTask(BannerPlayCallback callback1) {
                    this.playCallback = callback1;
                }

                @Override
                public void execute() {
                    Logger.info("AD.Loader.VungleAdLoader", "loadBannerAd play -> onError");
                    Object banner = playCallback.loadTask.wrapper.getTag();
                    if (banner instanceof VungleBanner) {
                        ((VungleBanner) banner).destroyAd();
                    }
                    AdManager.getInstance().releaseAd(playCallback.loadTask.wrapper);
                }
            }

            /**
             * Leaving the application produces no listener call.
             */
            class PlayLeaveAppTask extends UiTask {
                final BannerPlayCallback playCallback;

                PlayLeaveAppTask(BannerPlayCallback callback1) {
                    this.playCallback = callback1;
                }

                @Override
                public void execute() {


                }
            }

            /**
             * Clicks skip the first-callback gate and go straight to dispatchClicked through the
             * listener.
             */
            class PlayClickTask extends UiTask {
                final BannerPlayCallback playCallback;

                PlayClickTask(BannerPlayCallback callback1) {
                    this.playCallback = callback1;
                }

                @Override
                public void execute() {
                    playCallback.loadTask.listener.onAdClicked();

                }
            }

            /**
             * Both onAdEnd overloads end in tasks like this one that do nothing, so the end of
             * play is not reported.
             */
            class PlayEndTask extends UiTask {
                final BannerPlayCallback playCallback;

                PlayEndTask(BannerPlayCallback callback1) {
                    this.playCallback = callback1;
                }

                @Override
                public void execute() {


                }
            }

            class PlayEndRewardTask extends UiTask {
                final BannerPlayCallback playCallback;

                PlayEndRewardTask(BannerPlayCallback callback1) {
                    this.playCallback = callback1;
                }

                @Override
                public void execute() {


                }
            }

            class CreativeIdTask extends UiTask {
                final BannerPlayCallback playCallback;

                CreativeIdTask(BannerPlayCallback callback1) {
                    this.playCallback = callback1;
                }

                @Override
                public void execute() {


                }
            }

            class PlayStartTask extends UiTask {
                final BannerPlayCallback playCallback;

                PlayStartTask(BannerPlayCallback callback1) {
                    this.playCallback = callback1;
                }

                @Override
                public void execute() {


                }
            }

            /**
             * Reward notifications are accepted but ignored; this banner path reports no reward to
             * the listener.
             */
            class PlayRewardTask extends UiTask {
                final BannerPlayCallback playCallback;

                PlayRewardTask(BannerPlayCallback callback1) {
                    this.playCallback = callback1;
                }

                @Override
                public void execute() {


                }
            }
        }
    }
}
