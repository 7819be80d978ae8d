/*
 * Passes a rewarded ad's load failure to the load task's listener on the UI thread. There, the SDK
 * error's code becomes the failed result's code if markShown allows it.
 */
package ad.facebook;

import com.applovin.mediation.MaxError;

import task.UiTask;

class RewardLoadFailedTask extends UiTask {
    final RewardListener rewardListener;
    final String adUnitId;
    final MaxError error;

    RewardLoadFailedTask(RewardListener rewardListener, String adUnitId, MaxError error) {
        this.rewardListener = rewardListener;
        this.adUnitId = adUnitId;
        this.error = error;
    }

    @Override
    public void run() {
        rewardListener.loadTask.listener.onAdLoadFailed(adUnitId, error);
    }
}
