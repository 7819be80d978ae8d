/*
 * Handles a rewarded video's completed callback on the UI thread; its run does nothing.
 */
package ad.facebook;

import task.UiTask;

class RewardCompletedTask extends UiTask {
    final RewardListener rewardListener;

    RewardCompletedTask(RewardListener rewardListener) {
        this.rewardListener = rewardListener;
    }

    @Override
    public void run() {
    }
}
