// Stand-in for the Mintegral SDK (com.mbridge.msdk.oversea): only the members the project calls. It
// draws no ad: every load ends, posted on the main looper like the SDK, in the listener's load-failed
// callback (no ads available).
package com.mbridge.msdk.out;

public interface MBSplashShowListener {
  void onShowSuccessed(MBridgeIds ids);

  void onShowFailed(MBridgeIds ids, String msg);

  void onAdClicked(MBridgeIds ids);

  void onDismiss(MBridgeIds ids, int type);

  void onAdTick(MBridgeIds ids, long millisUntilFinished);

  void onZoomOutPlayStart(MBridgeIds ids);

  void onZoomOutPlayFinish(MBridgeIds ids);
}
