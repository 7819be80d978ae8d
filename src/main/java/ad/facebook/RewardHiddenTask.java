/*
 * Logs a rewarded ad's close and forwards it to the load task's listener on the UI thread. Only
 * REWARD requests reach this path, so the close goes out as event code 6.
 */
package ad.facebook;

import com.applovin.mediation.MaxAd;

import task.UiTask;
import app.util2.Logger;

class RewardHiddenTask extends UiTask {
    final RewardListener rewardListener;
    final MaxAd ad;

    RewardHiddenTask(RewardListener rewardListener, MaxAd ad) {
        this.rewardListener = rewardListener;
        this.ad = ad;
    }

    @Override
    public void run() {
        Logger.debug("AD.Loader.MaxAdLoader", "loadRewardAd. onAdHidden adInfo=" + rewardListener.loadTask.nativeAd);
        rewardListener.loadTask.listener.onAdHidden(ad);
    }
}
