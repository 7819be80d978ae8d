// Stand-in for the Mintegral SDK (com.mbridge.msdk.oversea): only the members the project calls. It
// draws no ad: every load ends, posted on the main looper like the SDK, in the listener's load-failed
// callback (no ads available).
package com.mbridge.msdk.out;

public class RewardInfo {
  private final boolean completeView;
  private final String rewardName;
  private final String rewardAmount;

  public RewardInfo(boolean completeView, String rewardName, String rewardAmount) {
    this.completeView = completeView;
    this.rewardName = rewardName;
    this.rewardAmount = rewardAmount;
  }

  public String getRewardName() { return rewardName; }

  public String getRewardAmount() { return rewardAmount; }
}
