/*
 * Receives every callback of one MaxRewardedAd and re-posts each one as its own task on the UI
 * thread, so the shared listener and the loader's event dispatch run there. Load, display, hide,
 * click and both failure callbacks are forwarded to the request's MaxAdListener. A reward goes
 * straight out as an event through RewardUserTask. The video started and completed callbacks go to
 * tasks that do nothing.
 */
package ad.facebook;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxRewardedAd;

import app.util.ThreadUtils;

class RewardListener implements MaxRewardedAdListener {
    final RewardLoadTask loadTask;
    /**
     * The ad this listener serves. It becomes the wrapper's tag once the ad has loaded.
     */
    final MaxRewardedAd rewardedAd;

    RewardListener(RewardLoadTask loadTask, MaxRewardedAd rewardedAd) {
        this.loadTask = loadTask;
        this.rewardedAd = rewardedAd;
    }

    @Override
    public void onUserRewarded(MaxAd ad, MaxReward reward) {
        ThreadUtils.runOnUiThread(new RewardUserTask(this, reward), 0L, 0L);
    }

    @Override
    public void onRewardedVideoStarted(MaxAd ad) {
        ThreadUtils.runOnUiThread(new RewardStartedTask(this), 0L, 0L);

    }

    @Override
    public void onRewardedVideoCompleted(MaxAd ad) {
        ThreadUtils.runOnUiThread(new RewardCompletedTask(this), 0L, 0L);
    }

    @Override
    public void onAdLoaded(MaxAd ad) {
        ThreadUtils.runOnUiThread(new RewardLoadedTask(this, ad), 0L, 0L);
    }

    @Override
    public void onAdDisplayed(MaxAd ad) {
        ThreadUtils.runOnUiThread(new RewardDisplayedTask(this, ad), 0L, 0L);
    }

    @Override
    public void onAdHidden(MaxAd ad) {
        ThreadUtils.runOnUiThread(new RewardHiddenTask(this, ad), 0L, 0L);
    }

    @Override
    public void onAdClicked(MaxAd ad) {
        ThreadUtils.runOnUiThread(new RewardClickTask(this, ad), 0L, 0L);
    }

    @Override
    public void onAdLoadFailed(String adUnitId, MaxError error) {
        ThreadUtils.runOnUiThread(new RewardLoadFailedTask(this, adUnitId, error), 0L, 0L);
    }

    @Override
    public void onAdDisplayFailed(MaxAd ad, MaxError error) {
        ThreadUtils.runOnUiThread(new RewardDisplayFailedTask(this, ad, error), 0L, 0L);
    }
}
