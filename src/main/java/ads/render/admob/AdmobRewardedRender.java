/*
 * Shows an AdMob rewarded ad full screen and routes its events to the event listener of the
 * AdmobAdLoader singleton. isStickerShown matches wrappers whose tag is a RewardedAd, and bindAd
 * shows that ad from a task posted to the UI thread. onRewardEarned forwards each reward the show
 * callback delivers, and bindSticker reports onAdDestroyed, then logs.
 */
package ads.render.admob;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;

import ads2.AdWrapper;
import ads.admob.AdmobRewardedAd;
import ad.facebook.AdmobAdLoader;
import app.ui2.BaseStickerBinder;
import task.UiTask;
import app.util.ViewUtils;
import app.util2.Logger;
import app.util.ThreadUtils;

public class AdmobRewardedRender extends BaseStickerBinder {
    @Override
    public void bindSticker(AdWrapper adWrapper) {
        // The listener is notified first; nothing else is released here.
        AdmobAdLoader.getInstance().getEventListener().onAdDestroyed(adWrapper);

        Logger.d("AD.Render.AdmobInterstitialAdRender", "destroy [" + adWrapper.getPid() + "]");
    }

    @Override
    public void bindAd(final Context context, final ViewGroup adContainer,  final View adsContainer,   final AdWrapper adWrapper, String slot) {
        // Posted to the UI thread, so bindAd returns before show runs; the context check happens
        // inside the task, at run time.
        ThreadUtils.runOnUiThread(new UiTask() {
            @Override
            public void run() {
                if(context instanceof Activity){
                    if(!ViewUtils.isContextInvalid(context)) {
                        RewardedAd admobRewardedAd = (RewardedAd) adWrapper.getTag();

                        admobRewardedAd.show((Activity) context, rewardItem -> {
                            // Handle the reward.
                            onRewardEarned(adWrapper, rewardItem);
                        });

                    }
                }
            }
        }, 0, 0);
    }

    private static void onRewardEarned(AdWrapper adWrapper, RewardItem rewardItem) {
        AdmobAdLoader.getInstance().getEventListener().onUserEarnedReward(adWrapper, rewardItem);
    }

    @Override
    public boolean isStickerShown(AdWrapper adWrapper) {
        return adWrapper instanceof AdmobRewardedAd && adWrapper.getTag() instanceof RewardedAd;
    }
}
