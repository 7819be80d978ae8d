/*
 * Loads one ad through the SDK's banner, native, interstitial, rewarded-video or splash handler
 * and blocks the caller until the load reports back or the configured timeout passes. createAd
 * builds a per-call AdEventListener whose load callbacks write an AdResult into a holder and
 * release a one-count latch, then picks a load method by ad type. Each load method creates its SDK
 * object inside a UiTask, attaches an SDK listener, starts the load, and forwards SDK callbacks
 * back through further UiTasks. On success the SDK object becomes the wrapper's tag and the
 * wrapper is returned in the AdResult. Clicks and impressions go to dispatchClicked and
 * dispatchImpression, and some close or show events of the full-screen formats go to dispatchEvent
 * with numeric codes.
 */
package ad.facebook;

import android.content.Context;
import android.content.res.Configuration;
import android.view.ViewGroup;

import task.UiTask;

import adprovider.AdProvider;
import adprovider.AdResult;

import app.ads.callback.AdLoadException;
import app.ads.mintegral.MintegralAdConfig;
import app.ads.mintegral.MintegralDefaultConfig;
import app.content.DeepLinkHandler;
import app.content.PageActivity;
import app.util.ThreadUtils;
import app.util2.Logger;

import ads2.AdInfo;
import ads2.AdWrapper;

import com.mbridge.msdk.newinterstitial.out.MBNewInterstitialHandler;
import com.mbridge.msdk.newinterstitial.out.NewInterstitialListener;
import com.mbridge.msdk.out.BannerAdListener;
import com.mbridge.msdk.out.MBBannerView;
import com.mbridge.msdk.out.MBMultiStateEnum;
import com.mbridge.msdk.out.MBNativeAdvancedHandler;
import com.mbridge.msdk.out.MBRewardVideoHandler;
import com.mbridge.msdk.out.MBSplashHandler;
import com.mbridge.msdk.out.MBSplashLoadListener;
import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.NativeAdvancedAdListener;
import com.mbridge.msdk.out.RewardInfo;
import com.mbridge.msdk.out.RewardVideoListener;

import com.calrolin.common.utils.IoUtils;

/**
 * One shared provider instance, while each createAd call keeps its own latch, holder, wrapper and
 * listener as locals, so two loads in flight do not write into each other's results.
 */
public class MintegralAdLoader extends AdProvider {
    /**
     * Marked volatile so the double-checked creation in getInstance publishes a fully built
     * instance to threads that read it outside the lock.
     */
    private static volatile MintegralAdLoader instance;

    /**
     * Checks once without locking for the common case, then again under the class lock so two
     * first callers cannot both construct an instance.
     */
    public static MintegralAdLoader getInstance() {
        if (instance == null) {
            synchronized (MintegralAdLoader.class) {
                if (instance == null) {
                    instance = new MintegralAdLoader();
                }
            }
        }
        return instance;
    }

    @Override
    public AdResult createAd(Context context, AdInfo adInfo) {
        // Any AdInfo that is not a MintegralAdConfig is rejected at once with code 3, before a
        // latch, holder or SDK object is created.
        if (!(adInfo instanceof MintegralAdConfig)) {
            return new AdResult(null, new AdLoadException(3, "adinfo error", new Throwable("MintegralAdLoader")));
        }

        // A count of one means the first of onAdLoaded, onAdFailedToLoad or the unsupported-type
        // branch ends the wait below.
        ThreadUtils.Latch l = ThreadUtils.createLatch(1);
        ThreadUtils.ValueHolder<AdResult> holder = new ThreadUtils.ValueHolder<>();
        // stays as the result if the load does not finish within the timeout
        holder.setValue(new AdResult(null, new AdLoadException(102, "timeout: " + adInfo.getTimeout(), new Throwable("MintegralAdLoader"))));

        // The cast holds because of the instanceof check above; config supplies the placement id,
        // unit id and format options to the load methods.
        MintegralAdConfig config = (MintegralAdConfig) adInfo;
        // defaultConfig is the AdWrapper passed to every load method: the loaded SDK object is
        // attached to it as a tag, a successful AdResult carries it, and clicks, impressions and
        // other events are dispatched for it.
        MintegralDefaultConfig defaultConfig = new MintegralDefaultConfig();
        defaultConfig.setAdInfo(adInfo);

        // Only the two load callbacks touch the holder and latch; clicks and impressions may
        // arrive long after createAd has returned and go straight to the provider's dispatch
        // methods.
        AdEventListener listener = new AdEventListener() {
            @Override
            public void onAdLoaded() {
                Logger.i("MintegralAdLoader", "onAdLoaded. " + config);
                // Replaces the timeout result seeded above with the wrapper, whose tag the load
                // method set before calling this.
                holder.setValue(new AdResult(defaultConfig, new AdLoadException()));
                l.countDown();
            }

            @Override
            public void onAdFailedToLoad(String msg) {
                Logger.e("MintegralAdLoader", "onAdFailedToLoad. " + config + ". err: " + msg);
                // Every SDK failure message, and the null-activity message of the load methods,
                // becomes code 500 with that message.
                holder.setValue(new AdResult(null, new AdLoadException(500, msg)));
                l.countDown();
            }

            @Override
            public void onAdClicked() {
                dispatchClicked(defaultConfig);
            }

            @Override
            public void onAdImpression() {
                dispatchImpression(defaultConfig);
            }
        };

        // Each supported type maps to one load method; these return as soon as their UiTask is
        // handed to ThreadUtils.execute, so the actual load runs later and reports only through
        // the listener.
        switch (adInfo.getType()) {
            case NATIVE:
                loadNative(context, config, defaultConfig, listener);
                break;
            case BANNER:
                loadBanner(context, config, defaultConfig, listener);
                break;
            case INTERSTITIAL:
                loadInterstitial(context, config, defaultConfig, listener);
                break;
            case REWARD:
                loadReward(context, config, defaultConfig, listener);
                break;
            case OPENAPP:
                loadSplash(context, config, defaultConfig, listener);
                break;
            // Any other type is settled here synchronously with code 4, and counting the latch
            // down lets the wait below return immediately.
            default:
                holder.setValue(new AdResult(null, new AdLoadException(4, "Unsupported ad format: " + adInfo.getType().toString(), new Throwable("MintegralAdLoader"))));
                l.countDown();
                break;
        }
        // The same timeout also sizes the wait; for example a timeout of 0 or below skips the
        // wait, so the result is whatever the holder has at that moment, normally the seeded
        // timeout result because the loads finish asynchronously.
        long timeout = adInfo.getTimeout();
        if (timeout > 0) {
            l.await(timeout);
        }
        // Read once after the wait; a callback that arrives after this point still updates the
        // holder, but the value returned here does not change.
        return holder.getValue();
    }

    /**
     * Private so instances come only from getInstance.
     */
    private MintegralAdLoader() {
    }

    /**
     * The banner is the one format built from the context argument rather than the current page,
     * and it is created with WRAP_CONTENT layout parameters before init.
     */
    private void loadBanner(Context context, MintegralAdConfig config, AdWrapper wrapper, AdEventListener listener) {
        ThreadUtils.execute(new UiTask() {
            @Override
            public void run() {
                MBBannerView view = new MBBannerView(context);
                // The banner takes the size the SDK gives it.
                view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                // Initialised with the size from getBannerSize2 and the placement and unit ids;
                // the listener is attached before load is called so no load callback is missed.
                view.init(config.getBannerSize2(), config.getPlacementId(), config.getUnitId());
                view.setAllowShowCloseBtn(false);//不展示banner广告右上角的关闭按钮
                view.setRefreshTime(0);//关闭自动刷新
                view.setBannerAdListener(new BannerAdListener() {
                    @Override
                    public void closeFullScreen(MBridgeIds rewardInfo) {
                        // Callbacks this loader does not act on are still posted as empty tasks,
                        // so every SDK callback goes through ThreadUtils.execute in the same way.
                        ThreadUtils.execute(new UiTask() {
                            @Override
                            public void run() {
                            }
                        }, 0L, 0L);
                    }

                    @Override
                    public void onClick(MBridgeIds rewardInfo) {
                        ThreadUtils.execute(new UiTask() {
                            @Override
                            public void run() {
                                // SDK callbacks are passed to the shared listener through
                                // ThreadUtils.execute, not called directly from the SDK thread.
                                listener.onAdClicked();
                            }
                        }, 0L, 0L);
                    }

                    @Override
                    public void onCloseBanner(MBridgeIds rewardInfo) {
                        ThreadUtils.execute(new UiTask() {
                            @Override
                            public void run() {
                            }
                        }, 0L, 0L);
                    }

                    @Override
                    public void onLeaveApp(MBridgeIds rewardInfo) {
                        ThreadUtils.execute(new UiTask() {
                            @Override
                            public void run() {
                            }
                        }, 0L, 0L);
                    }

                    @Override
                    public void onLoadFailed(MBridgeIds rewardInfo, String msg) {
                        ThreadUtils.execute(new UiTask() {
                            @Override
                            public void run() {
                                listener.onAdFailedToLoad(msg);
                            }
                        }, 0L, 0L);
                    }

                    @Override
                    public void onLoadSuccessed(MBridgeIds rewardInfo) {
                        ThreadUtils.execute(new UiTask() {
                            @Override
                            public void run() {
                                wrapper.setTag(view);
                                listener.onAdLoaded();
                            }
                        }, 0L, 0L);
                    }

                    @Override
                    public void onLogImpression(MBridgeIds rewardInfo) {
                        ThreadUtils.execute(new UiTask() {
                            @Override
                            public void run() {
                                listener.onAdImpression();
                            }
                        }, 0L, 0L);
                    }

                    @Override
                    public void showFullScreen(MBridgeIds rewardInfo) {
                        ThreadUtils.execute(new UiTask() {
                            @Override
                            public void run() {
                            }
                        }, 0L, 0L);
                    }
                });
                view.load();
            }
        }, 0L, 0L);
    }

    /**
     * Interstitial load; it needs the current PageActivity for the SDK handler.
     */
    private void loadInterstitial(Context context, MintegralAdConfig config, AdWrapper wrapper, AdEventListener listener) {
        ThreadUtils.execute(new UiTask() {
            @Override
            public void run() {
                PageActivity act = DeepLinkHandler.getCurrentPage();
                // Without a current page the load fails at once inside this task, which releases
                // createAd's wait with code 500.
                if (act == null) {
                    listener.onAdFailedToLoad("current activity is null.");
                    return;
                }
                // The handler is built on the current page with the configured placement and unit
                // ids.
                MBNewInterstitialHandler view = new MBNewInterstitialHandler(act, config.getPlacementId(), config.getUnitId());

                // The mute mode value is passed to the SDK as is.
                view.playVideoMute(2);
                view.setInterstitialVideoListener(new NewInterstitialListener() {
                    @Override
                    public void onAdClicked(MBridgeIds rewardInfo) {
                        ThreadUtils.execute(new UiTask() {
                            @Override
                            public void run() {
                                listener.onAdClicked();
                            }
                        }, 0L, 0L);
                    }


                    @Override
                    public void onAdClose(MBridgeIds rewardInfo, RewardInfo rewardInfoB) {
                        ThreadUtils.execute(new UiTask() {
                            @Override
                            public void run() {
                                dispatchEvent(wrapper, 9, null);
                            }
                        }, 0L, 0L);
                    }

                    @Override
                    public void onAdCloseWithNIReward(MBridgeIds mBridgeIds, RewardInfo rewardInfo) {
                        ThreadUtils.execute(new UiTask() {
                            @Override
                            public void run() {
                            }
                        }, 0L, 0L);
                    }

                    @Override
                    public void onAdShow(MBridgeIds rewardInfo) {
                        ThreadUtils.execute(new UiTask() {
                            @Override
                            public void run() {
                                listener.onAdImpression();
                            }
                        }, 0L, 0L);
                    }

                    @Override
                    public void onEndcardShow(MBridgeIds mBridgeIds) {
                        ThreadUtils.execute(new UiTask() {
                            @Override
                            public void run() {
                            }
                        }, 0L, 0L);
                    }

                    @Override
                    public void onLoadCampaignSuccess(MBridgeIds mBridgeIds) {
                        ThreadUtils.execute(new UiTask() {
                            @Override
                            public void run() {
                            }
                        }, 0L, 0L);
                    }

                    @Override
                    public void onResourceLoadFail(MBridgeIds rewardInfo, String msg) {
                        ThreadUtils.execute(new UiTask() {
                            @Override
                            public void run() {
                                listener.onAdFailedToLoad(msg);
                            }
                        }, 0L, 0L);
                    }

                    @Override
                    public void onResourceLoadSuccess(MBridgeIds rewardInfo) {
                        ThreadUtils.execute(new UiTask() {
                            @Override
                            public void run() {
                                wrapper.setTag(view);
                                listener.onAdLoaded();
                            }
                        }, 0L, 0L);
                    }

                    @Override
                    public void onShowFail(MBridgeIds mBridgeIds, String s) {
                        ThreadUtils.execute(new UiTask() {
                            @Override
                            public void run() {
                            }
                        }, 0L, 0L);
                    }

                    @Override
                    public void onVideoComplete(MBridgeIds mBridgeIds) {
                        ThreadUtils.execute(new UiTask() {
                            @Override
                            public void run() {
                            }
                        }, 0L, 0L);
                    }
                });
                view.load();
            }
        }, 0L, 0L);
    }

    /**
     * Native load; like the interstitial it needs the current page and fails at once with code 500
     * without one.
     */
    private void loadNative(Context context, MintegralAdConfig config, AdWrapper wrapper, AdEventListener listener) {
        ThreadUtils.execute(new UiTask() {
            @Override
            public void run() {
                PageActivity act = DeepLinkHandler.getCurrentPage();
                if (act == null) {
                    listener.onAdFailedToLoad("current activity is null.");
                    return;
                }
                MBNativeAdvancedHandler view = new MBNativeAdvancedHandler(act, config.getPlacementId(), config.getUnitId());
                // The native view is fixed at 320 by 250 dp, converted to pixels by IoUtils.dpToPx
                // before being handed to the SDK.
                view.setNativeViewSize(IoUtils.dpToPx(320), IoUtils.dpToPx(250));
                // Close button state, mute state and loop mode values are passed to the SDK as is.
                view.setCloseButtonState(MBMultiStateEnum.undefined);
                view.setPlayMuteState(1);
                view.autoLoopPlay(3);
                view.setAdListener(new NativeAdvancedAdListener() {
                    @Override
                    public void closeFullScreen(MBridgeIds rewardInfo) {
                        ThreadUtils.execute(new UiTask() {
                            @Override
                            public void run() {
                            }
                        }, 0L, 0L);
                    }

                    @Override
                    public void onClick(MBridgeIds rewardInfo) {
                        ThreadUtils.execute(new UiTask() {
                            @Override
                            public void run() {
                                listener.onAdClicked();
                            }
                        }, 0L, 0L);
                    }

                    @Override
                    public void onClose(MBridgeIds rewardInfo) {
                        ThreadUtils.execute(new UiTask() {
                            @Override
                            public void run() {
                            }
                        }, 0L, 0L);
                    }

                    @Override
                    public void onLeaveApp(MBridgeIds rewardInfo) {
                        ThreadUtils.execute(new UiTask() {
                            @Override
                            public void run() {
                            }
                        }, 0L, 0L);
                    }

                    @Override
                    public void onLoadFailed(MBridgeIds rewardInfo, String msg) {
                        ThreadUtils.execute(new UiTask() {
                            @Override
                            public void run() {
                                listener.onAdFailedToLoad(msg);
                            }
                        }, 0L, 0L);
                    }

                    @Override
                    public void onLoadSuccessed(MBridgeIds rewardInfo) {
                        ThreadUtils.execute(new UiTask() {
                            @Override
                            public void run() {
                                wrapper.setTag(view);
                                listener.onAdLoaded();
                            }
                        }, 0L, 0L);
                    }

                    @Override
                    public void onLogImpression(MBridgeIds rewardInfo) {
                        ThreadUtils.execute(new UiTask() {
                            @Override
                            public void run() {
                                listener.onAdImpression();
                            }
                        }, 0L, 0L);
                    }

                    @Override
                    public void showFullScreen(MBridgeIds rewardInfo) {
                        ThreadUtils.execute(new UiTask() {
                            @Override
                            public void run() {
                            }
                        }, 0L, 0L);
                    }
                });
                view.load();
            }
        }, 0L, 0L);
    }

    /**
     * Rewarded-video load; it also requires a current page and fails at once with code 500 without
     * one.
     */
    private void loadReward(Context context, MintegralAdConfig config, AdWrapper wrapper, AdEventListener listener) {
        ThreadUtils.execute(new UiTask() {
            @Override
            public void run() {
                PageActivity act = DeepLinkHandler.getCurrentPage();
                if (act == null) {
                    listener.onAdFailedToLoad("current activity is null.");
                    return;
                }
                MBRewardVideoHandler view = new MBRewardVideoHandler(act, config.getPlacementId(), config.getUnitId());
                // The mute mode value is passed as is, and setRewardPlus(true) is set before the
                // listener is attached.
                view.playVideoMute(2);
                view.setRewardPlus(true);
                view.setRewardVideoListener(new RewardVideoListener() {
                    @Override
                    public void onAdClose(MBridgeIds rewardInfo, RewardInfo rewardInfoB) {
                        ThreadUtils.execute(new UiTask() {
                            @Override
                            public void run() {
                                dispatchEvent(wrapper, 6, null);
                            }
                        }, 0L, 0L);
                    }

                    @Override
                    public void onAdShow(MBridgeIds rewardInfo) {
                        ThreadUtils.execute(new UiTask() {
                            @Override
                            public void run() {
                                listener.onAdImpression();
                            }
                        }, 0L, 0L);
                    }

                    @Override
                    public void onEndcardShow(MBridgeIds s) {
                        ThreadUtils.execute(new UiTask() {
                            @Override
                            public void run() {
                                dispatchEvent(wrapper, 1, null);
                            }
                        }, 0L, 0L);
                    }

                    @Override
                    public void onLoadSuccess(MBridgeIds rewardInfo) {
                        ThreadUtils.execute(new UiTask() {
                            @Override
                            public void run() {
                            }
                        }, 0L, 0L);
                    }

                    @Override
                    public void onShowFail(MBridgeIds rewardInfo, String msg) {
                        ThreadUtils.execute(new UiTask() {
                            @Override
                            public void run() {
                                dispatchEvent(wrapper, 2, null);
                            }
                        }, 0L, 0L);
                    }

                    @Override
                    public void onVideoAdClicked(MBridgeIds rewardInfo) {
                        ThreadUtils.execute(new UiTask() {
                            @Override
                            public void run() {
                                listener.onAdClicked();
                            }
                        }, 0L, 0L);
                    }

                    @Override
                    public void onVideoComplete(MBridgeIds rewardInfo) {
                        ThreadUtils.execute(new UiTask() {
                            @Override
                            public void run() {
                            }
                        }, 0L, 0L);
                    }

                    @Override
                    public void onVideoLoadFail(MBridgeIds s, String msg) {
                        ThreadUtils.execute(new UiTask() {
                            @Override
                            public void run() {
                                listener.onAdFailedToLoad(msg);
                            }
                        }, 0L, 0L);
                    }

                    @Override
                    public void onVideoLoadSuccess(MBridgeIds rewardInfo) {

                        ThreadUtils.execute(new UiTask() {
                            @Override
                            public void run() {
                                wrapper.setTag(view);
                                listener.onAdLoaded();
                            }
                        }, 0L, 0L);
                    }
                });
                view.load();
            }
        }, 0L, 0L);
    }

    /**
     * Splash (OPENAPP) load; the current page is only checked here, since the splash handler is
     * built from the ids alone.
     */
    private void loadSplash(Context context, MintegralAdConfig config, AdWrapper wrapper, AdEventListener listener) {
        ThreadUtils.execute(new UiTask() {
            @Override
            public void run() {
                PageActivity act = DeepLinkHandler.getCurrentPage();
                if (act == null) {
                    listener.onAdFailedToLoad("current activity is null.");
                    return;
                }
                MBSplashHandler view = new MBSplashHandler(config.getPlacementId(), config.getUnitId());
                // Zoom-out is turned off and the orientation fixed to portrait; the SDK's own load
                // timeout is the same value createAd uses for its wait.
                view.setSupportZoomOut(false);
                view.setLoadTimeOut(config.getTimeout());
                view.setOrientation(Configuration.ORIENTATION_PORTRAIT);
                view.setSplashLoadListener(new MBSplashLoadListener() {
                    @Override
                    public void isSupportZoomOut(MBridgeIds rewardInfo, boolean b) {
                        ThreadUtils.execute(new UiTask() {
                            @Override
                            public void run() {
                            }
                        }, 0L, 0L);
                    }

                    @Override
                    public void onLoadFailed(MBridgeIds rewardInfo, String msg, int i1) {
                        ThreadUtils.execute(new UiTask() {
                            @Override
                            public void run() {
                                listener.onAdFailedToLoad(msg);
                            }
                        }, 0L, 0L);
                    }

                    @Override
                    public void onLoadSuccessed(MBridgeIds rewardInfo, int i1) {
                        ThreadUtils.execute(new UiTask() {
                            @Override
                            public void run() {
                                wrapper.setTag(view);
                                listener.onAdLoaded();
                            }
                        }, 0L, 0L);
                    }
                });
                // The splash format is started with preLoad, after the load listener is attached.
                view.preLoad();
            }
        }, 0L, 0L);
    }

    /**
     * Per-call bridge between SDK listeners and createAd: onAdLoaded and onAdFailedToLoad settle
     * the result, while onAdClicked and onAdImpression forward to the provider's dispatch methods.
     */
    interface AdEventListener {
        void onAdLoaded();

        void onAdFailedToLoad(String msg);

        void onAdClicked();

        void onAdImpression();
    }
}
