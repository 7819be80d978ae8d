/*
 * Shows a Vungle interstitial whose placement id is the ad wrapper's String tag, and forwards the
 * SDK's playback callbacks to the load listener returned by getFormat or to AdManager. bindAd
 * posts one task to the UI thread that checks the context, reads the tag and listener, and then
 * either calls Vungle.playAd or reports a show failure. Every PlayAdCallback method posts its own
 * task back to the UI thread, so listener and AdManager calls happen there. isStickerShown accepts
 * ads with a String tag and retryCount 1, where the reward binder uses 2.
 */
package ad.vungle;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import app.util.ThreadUtils;
import com.vungle.warren.AdConfig;
import com.vungle.warren.PlayAdCallback;
import com.vungle.warren.Vungle;
import com.vungle.warren.error.VungleException;

import task.UiTask;
import ad.facebook.VungleAdLoader;
import ad.manager.AdManager;
import ads2.AdWrapper;
import ads3.AdRequestConfig;
import app.ui2.BaseStickerBinder;
import app.util.ViewUtils;
import app.util2.Logger;

public class VungleInterstitialRender extends BaseStickerBinder {

    @Override
    public void bindAd(final Context adContext, final ViewGroup viewGroup,
                       View view, final AdWrapper ad, String scenes) {
        ThreadUtils.postOnUiThread(new UiTask() {
            @Override
            public void execute() {
                // Only an Activity context proceeds. For a null or non-Activity context, and for
                // an invalid one below, the task returns without reporting any failure to
                // AdManager.
                if (adContext == null || !(adContext instanceof Activity)) {
                    return;
                }
                if (ViewUtils.isContextInvalid(adContext)) {
                    return;
                }
                // ad must be an AdRequestConfig whose tag is the placement String, or these casts
                // throw inside the UI task.
                final String placement = (String) ad.getTag();
                final VungleAdLoader.AdLoadListener listener =  ((AdRequestConfig) ad).getFormat();

                // canPlayAd gates playback; when it is false, the else branch reports the failure
                // instead of calling playAd.
                if (Vungle.canPlayAd(placement)) {
                    Vungle.playAd(placement, new AdConfig(), new PlayAdCallback() {
                        // The three-argument onAdEnd only logs; the listener is notified from the
                        // single-argument overload.
                        @Override
                        public void onAdEnd(String placementId, boolean completed, boolean isCTAClicked) {
                            ThreadUtils.postOnUiThread(new UiTask() {
                                @Override
                                public void execute() {
                                    Logger.debug("AD.Render.VungleInterstitialAdRender", "onAdEnd -> " + completed + "," + isCTAClicked);
                                }
                            }, 0L, 0L);
                        }

                        @Override
                        public void onAdEnd(String placementId) {
                            ThreadUtils.postOnUiThread(new UiTask() {
                                @Override
                                public void execute() {
                                    Logger.debug("AD.Render.VungleInterstitialAdRender", "onAdEnd");
                                    // Sends extra event code 9 from this end callback, where the
                                    // reward binder sends 6 from the same callback.
                                    listener.onExtraEvent(9);
                                }
                            }, 0L, 0L);
                        }

                        @Override
                        public void onAdClick(String placementId) {
                            ThreadUtils.postOnUiThread(new UiTask() {
                                @Override
                                public void execute() {
                                    // Clicks are forwarded without a log line, unlike most other
                                    // callbacks here.
                                    listener.onAdClicked();
                                }
                            }, 0L, 0L);
                        }

                        @Override
                        public void onAdViewed(String placementId) {
                            ThreadUtils.postOnUiThread(new UiTask() {
                                @Override
                                public void execute() {
                                    Logger.debug("AD.Render.VungleInterstitialAdRender", "onAdViewed");
                                    // onAdViewed, not onAdStart, is the callback that reports the
                                    // impression to the listener.
                                    listener.onAdImpression();
                                }
                            }, 0L, 0L);
                        }

                        @Override
                        public void onAdStart(String placementId) {
                            ThreadUtils.postOnUiThread(new UiTask() {
                                @Override
                                public void execute() {
                                    Logger.debug("AD.Render.VungleInterstitialAdRender", "onAdStart");
                                }
                            }, 0L, 0L);
                        }

                        @Override
                        public void onError(String placementId, VungleException throwable) {
                            ThreadUtils.postOnUiThread(new UiTask() {
                                @Override
                                public void execute() {
                                    // Playback errors go to AdManager rather than to the listener,
                                    // the same path as a failed canPlayAd check.
                                    AdManager.getInstance().onAdShowFailed(ad);
                                }
                            }, 0L, 0L);
                        }

                        // The leave-application, creative id and reward callbacks only log for
                        // this format.
                        @Override
                        public void onAdLeftApplication(String placementId) {
                            ThreadUtils.postOnUiThread(new UiTask() {
                                @Override
                                public void execute() {
                                    Logger.debug("AD.Render.VungleInterstitialAdRender", "onAdLeftApplication");
                                }
                            }, 0L, 0L);
                        }

                        @Override
                        public void creativeId(String placementId) {
                            ThreadUtils.postOnUiThread(new UiTask() {
                                @Override
                                public void execute() {
                                    Logger.debug("AD.Render.VungleInterstitialAdRender", "creativeId");
                                }
                            }, 0L, 0L);
                        }

                        @Override
                        public void onAdRewarded(String placementId) {
                            ThreadUtils.postOnUiThread(new UiTask() {
                                @Override
                                public void execute() {
                                    Logger.debug("AD.Render.VungleInterstitialAdRender", "onAdRewarded");
                                }
                            }, 0L, 0L);
                        }
                    });
                } else {
                    AdManager.getInstance().onAdShowFailed(ad);
                }
            }
        }, 0L, 0L);
    }

    @Override
    public void bindSticker(AdWrapper ad) {

    }

    @Override
    public boolean isStickerShown(AdWrapper ad) {
        // True only for an AdRequestConfig with a String tag and retryCount exactly 1. A
        // VungleBanner tag fails here, and retryCount 2 matches VungleRewardRender's check
        // instead.
        return ad instanceof AdRequestConfig && ((AdRequestConfig) ad).getTag() instanceof String && ((AdRequestConfig) ad).retryCount == 1;
    }
}
