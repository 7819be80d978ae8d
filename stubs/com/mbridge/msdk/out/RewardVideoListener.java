// Stand-in for the Mintegral SDK (com.mbridge.msdk.oversea): only the members the project calls. It
// draws no ad: every load ends, posted on the main looper like the SDK, in the listener's load-failed
// callback (no ads available).
package com.mbridge.msdk.out;

public interface RewardVideoListener {
  void onLoadSuccess(MBridgeIds ids);

  void onVideoLoadSuccess(MBridgeIds ids);

  void onVideoLoadFail(MBridgeIds ids, String msg);

  void onAdShow(MBridgeIds ids);

  void onAdClose(MBridgeIds ids, RewardInfo rewardInfo);

  void onShowFail(MBridgeIds ids, String msg);

  void onVideoAdClicked(MBridgeIds ids);

  void onVideoComplete(MBridgeIds ids);

  void onEndcardShow(MBridgeIds ids);
}
