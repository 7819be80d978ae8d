// Stand-in for the Mintegral SDK (com.mbridge.msdk.oversea): only the members the project calls. It
// draws no ad: every load ends, posted on the main looper like the SDK, in the listener's load-failed
// callback (no ads available).
package com.mbridge.msdk.out;

import android.content.Context;

public class MBRewardVideoHandler {
  private final MBridgeIds ids;
  private RewardVideoListener listener;
  private boolean rewardPlus;

  public MBRewardVideoHandler(Context context, String placementId, String unitId) {
    this.ids = new MBridgeIds(placementId, unitId);
  }

  public void playVideoMute(int muteState) {}

  public void setRewardPlus(boolean rewardPlus) { this.rewardPlus = rewardPlus; }

  public void setRewardVideoListener(RewardVideoListener listener) { this.listener = listener; }

  public void load() {
    final RewardVideoListener l = listener;
    MBMain.post(() -> {
      if (l != null) {
        l.onVideoLoadFail(ids, MBMain.NO_FILL);
      }
    });
  }

  public boolean isReady() { return false; }

  /** Not ready, so the listener hears that showing failed. */
  public void show() {
    final RewardVideoListener l = listener;
    MBMain.post(() -> {
      if (l != null) {
        l.onShowFail(ids, "not ready");
      }
    });
  }
}
