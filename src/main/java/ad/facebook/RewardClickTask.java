/*
 * Forwards a rewarded ad's click to the load task's listener on the UI thread, which dispatches it
 * on the request's wrapper.
 */
package ad.facebook;

import com.applovin.mediation.MaxAd;

import task.UiTask;

class RewardClickTask extends UiTask {
    final RewardListener rewardListener;
    final MaxAd ad;

    RewardClickTask(RewardListener rewardListener, MaxAd ad) {
        this.rewardListener = rewardListener;
        this.ad = ad;
    }

    @Override
    public void run() {
        rewardListener.loadTask.listener.onAdClicked(ad);
    }
}
