/*
 * Passes a rewarded ad's displayed callback to the load task's listener on the UI thread, where it
 * becomes an impression on the request's wrapper.
 */
package ad.facebook;

import com.applovin.mediation.MaxAd;

import task.UiTask;

class RewardDisplayedTask extends UiTask {
    final RewardListener rewardListener;
    final MaxAd ad;

    RewardDisplayedTask(RewardListener rewardListener, MaxAd ad) {
        this.rewardListener = rewardListener;
        this.ad = ad;
    }

    @Override
    public void run() {
        rewardListener.loadTask.listener.onAdDisplayed(ad);
    }
}
