/*
 * Plays a Vungle rewarded ad through the same flow as the interstitial binder. A UI-thread task
 * checks the Activity context, reads the placement id from the String tag and the listener from
 * getFormat, then calls Vungle.playAd or reports a show failure to AdManager. Callbacks are
 * reposted to the UI thread and mapped onto the listener: the end sends extra event 6, the reward
 * sends extra event 1, a view counts as an impression and a click as a click.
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

public class VungleRewardRender extends BaseStickerBinder {

    @Override
    public void bindAd(final Context adContext, ViewGroup viewGroup,
                       View view, final AdWrapper ad, final String scenes) {
        ThreadUtils.postOnUiThread(new UiTask() {
            @Override
            public void execute() {
                // A null, non-Activity or invalid context ends the task silently, and no failure
                // reaches AdManager.
                if (adContext == null || !(adContext instanceof Activity)) {
                    return;
                }
                if (ViewUtils.isContextInvalid(adContext)) {
                    return;
                }
                // The casts require an AdRequestConfig whose tag is the placement String; any
                // other shape throws on the UI thread.
                final String placement = (String) ad.getTag();
                final VungleAdLoader.AdLoadListener listener = ((AdRequestConfig) ad).getFormat();

                // When canPlayAd is false, the else branch reports onAdShowFailed and no playback
                // callbacks follow.
                if (Vungle.canPlayAd(placement)) {
                    Vungle.playAd(placement, new AdConfig(), new PlayAdCallback() {
                        // Logs the completion and CTA flags only; the listener hears about the end
                        // through the single-argument overload.
                        @Override
                        public void onAdEnd(String placementId, boolean completed, boolean isCTAClicked) {
                            ThreadUtils.postOnUiThread(new UiTask() {
                                @Override
                                public void execute() {
                                    Logger.debug("AD.Render.VungleRewardAdRender", "onAdEnd -> " + completed + "," + isCTAClicked);
                                }
                            }, 0L, 0L);
                        }

                        @Override
                        public void onAdEnd(String placementId) {
                            ThreadUtils.postOnUiThread(new UiTask() {
                                @Override
                                public void execute() {
                                    Logger.debug("AD.Render.VungleRewardAdRender", "onAdEnd");
                                    // Extra event 6 goes out on end, separate from the reward
                                    // event 1 sent by onAdRewarded, so the two are reported
                                    // independently.
                                    listener.onExtraEvent(6);
                                }
                            }, 0L, 0L);
                        }

                        @Override
                        public void onAdClick(String placementId) {
                            ThreadUtils.postOnUiThread(new UiTask() {
                                @Override
                                public void execute() {
                                    listener.onAdClicked();
                                }
                            }, 0L, 0L);
                        }

                        @Override
                        public void onAdViewed(String placementId) {
                            ThreadUtils.postOnUiThread(new UiTask() {
                                @Override
                                public void execute() {
                                    // Unlike the interstitial binder, the impression is forwarded
                                    // with no log line.
                                    listener.onAdImpression();
                                }
                            }, 0L, 0L);
                        }

                        @Override
                        public void onAdStart(String placementId) {
                            ThreadUtils.postOnUiThread(new UiTask() {
                                @Override
                                public void execute() {
                                    Logger.debug("AD.Render.VungleRewardAdRender", "onAdStart");
                                }
                            }, 0L, 0L);
                        }

                        @Override
                        public void onError(String placementId, VungleException throwable) {
                            ThreadUtils.postOnUiThread(new UiTask() {
                                @Override
                                public void execute() {
                                    // Errors during playback take the same AdManager failure path
                                    // as a failed canPlayAd check.
                                    AdManager.getInstance().onAdShowFailed(ad);
                                }
                            }, 0L, 0L);
                        }

                        @Override
                        public void onAdLeftApplication(String placementId) {
                            ThreadUtils.postOnUiThread(new UiTask() {
                                @Override
                                public void execute() {

                                }
                            }, 0L, 0L);
                        }

                        @Override
                        public void creativeId(String placementId) {
                            ThreadUtils.postOnUiThread(new UiTask() {
                                @Override
                                public void execute() {
                                    // The creative id callback is only logged.
                                    Logger.debug("AD.Render.VungleRewardAdRender", "creativeId");
                                }
                            }, 0L, 0L);
                        }

                        @Override
                        public void onAdRewarded(String placementId) {
                            ThreadUtils.postOnUiThread(new UiTask() {
                                @Override
                                public void execute() {
                                    // The reward itself is signalled only here, as extra event
                                    // code 1.
                                    listener.onExtraEvent(1);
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
        // Matches only an AdRequestConfig with a String tag and retryCount exactly 2; retryCount 1
        // matches VungleInterstitialRender's check instead.
        return ad instanceof AdRequestConfig && ((AdRequestConfig) ad).getTag() instanceof String && ((AdRequestConfig) ad).retryCount == 2;
    }
}
