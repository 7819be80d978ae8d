/*
 * Handles a rewarded video's started callback on the UI thread; its run does nothing.
 */
package ad.facebook;

import task.UiTask;

class RewardStartedTask extends UiTask {
    final RewardListener rewardListener;

    RewardStartedTask(RewardListener rewardListener) {
        this.rewardListener = rewardListener;
    }

    @Override
    public void run() {
    }
}
