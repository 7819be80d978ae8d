/*
 * Logs a rewarded ad's display failure and, on the UI thread, hands the ad and error to the load
 * task's listener. That listener's onAdDisplayFailed only logs again and dispatches no event.
 */
package ad.facebook;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;

import task.UiTask;
import app.util2.Logger;

class RewardDisplayFailedTask extends UiTask {
    final RewardListener rewardListener;
    final MaxAd ad;
    final MaxError error;

    RewardDisplayFailedTask(RewardListener rewardListener, MaxAd ad, MaxError error) {
        this.rewardListener = rewardListener;
        this.ad = ad;
        this.error = error;
    }

    @Override
    public void run() {
        Logger.debug("AD.Loader.MaxAdLoader", "loadRewardAd. onAdDisplayFailed adInfo=" + rewardListener.loadTask.nativeAd);
        rewardListener.loadTask.listener.onAdDisplayFailed(ad, error);
    }
}
