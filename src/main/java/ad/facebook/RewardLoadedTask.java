/*
 * On the UI thread, stores the loaded rewarded ad as the wrapper's tag and then reports success.
 * The tag has to come first, because onAdLoaded fails with code 51 on a null tag.
 */
package ad.facebook;

import com.applovin.mediation.MaxAd;

import task.UiTask;

class RewardLoadedTask extends UiTask {
    final RewardListener rewardListener;
    final MaxAd ad;

    RewardLoadedTask(RewardListener rewardListener, MaxAd ad) {
        this.rewardListener = rewardListener;
        this.ad = ad;
    }

    @Override
    public void run() {
        RewardLoadTask task = rewardListener.loadTask;
        task.wrapper.setTag(rewardListener.rewardedAd);
        task.listener.onAdLoaded(ad);
    }
}
