/*
 * Shows an AdMob rewarded interstitial over an Activity and reports its lifecycle to the event
 * listener of the AdmobAdLoader singleton. isStickerShown matches wrappers whose tag is a
 * RewardedInterstitialAd, and bindAd shows it. grantReward forwards each earned RewardItem, and
 * bindSticker reports onAdDestroyed before logging.
 */
package ads.render.admob;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;

import ads2.AdWrapper;
import ads.admob.AdmobRewardedAd;
import ad.facebook.AdmobAdLoader;
import app.ui2.BaseStickerBinder;
import app.util.ViewUtils;
import app.util2.Logger;

public class AdmobRewardedInterstitialRender extends BaseStickerBinder {
    @Override
    public void bindSticker(AdWrapper adWrapper) {
        AdmobAdLoader.getInstance().getEventListener().onAdDestroyed(adWrapper);

        Logger.d("AD.Render.AdmobRewardedInterstitialAdRender", "destroy [" + adWrapper.getPid() + "]");
    }

    @Override
    public void bindAd(final Context context, final ViewGroup adContainer,  final View adsContainer,   final AdWrapper adWrapper, String slot) {

        // Unlike the rewarded and interstitial renderers, show is called on the caller's thread
        // without a UI-thread post; a non-Activity or invalid context shows nothing.
        if(context instanceof Activity){
            if(!ViewUtils.isContextInvalid(context)) {
                RewardedInterstitialAd ad= (RewardedInterstitialAd) adWrapper.getTag();

                ad.show((Activity) context, rewardItem -> {
                    // Handle the reward.
                    grantReward(adWrapper, rewardItem);
                });
            }
        }
    }

    /**
     * Runs from show's reward callback and passes both the wrapper and the RewardItem to
     * onUserEarnedReward.
     */
    private static void grantReward(AdWrapper adWrapper, RewardItem rewardItem) {
        AdmobAdLoader.getInstance().getEventListener().onUserEarnedReward(adWrapper, rewardItem);
    }

    @Override
    public boolean isStickerShown(AdWrapper adWrapper) {
        return adWrapper instanceof AdmobRewardedAd && adWrapper.getTag() instanceof RewardedInterstitialAd;
    }
}
