/*
 * When the user earns a reward, logs it and, on the UI thread, has the loader dispatch event code
 * 1 on the request's wrapper, with the MaxReward under the key reward. This skips the
 * MaxAdListener, which has no reward callback.
 */
package ad.facebook;

import com.applovin.mediation.MaxReward;

import java.util.Collections;

import task.UiTask;
import app.util2.Logger;

class RewardUserTask extends UiTask {
    final RewardListener rewardListener;
    final MaxReward reward;

    RewardUserTask(RewardListener rewardListener, MaxReward reward) {
        this.rewardListener = rewardListener;
        this.reward = reward;
    }

    @Override
    public void run() {
        Logger.debug("AD.Loader.MaxAdLoader", "loadRewardAd. onUserRewarded adInfo=" + rewardListener.loadTask.nativeAd);
        rewardListener.loadTask.outer.dispatchEvent(
                rewardListener.loadTask.wrapper,
                1,
                Collections.singletonMap("reward", reward));
    }
}
