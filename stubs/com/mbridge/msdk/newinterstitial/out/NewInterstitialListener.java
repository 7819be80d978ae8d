// Stand-in for the Mintegral SDK (com.mbridge.msdk.oversea): only the members the project calls. It
// draws no ad: every load ends, posted on the main looper like the SDK, in the listener's load-failed
// callback (no ads available).
package com.mbridge.msdk.newinterstitial.out;

import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.RewardInfo;

public interface NewInterstitialListener {
  void onLoadCampaignSuccess(MBridgeIds ids);

  void onResourceLoadSuccess(MBridgeIds ids);

  void onResourceLoadFail(MBridgeIds ids, String msg);

  void onAdShow(MBridgeIds ids);

  void onAdClose(MBridgeIds ids, RewardInfo rewardInfo);

  void onShowFail(MBridgeIds ids, String msg);

  void onAdClicked(MBridgeIds ids);

  void onVideoComplete(MBridgeIds ids);

  void onAdCloseWithNIReward(MBridgeIds ids, RewardInfo rewardInfo);

  void onEndcardShow(MBridgeIds ids);
}
