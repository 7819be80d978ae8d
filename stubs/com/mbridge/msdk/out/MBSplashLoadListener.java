// Stand-in for the Mintegral SDK (com.mbridge.msdk.oversea): only the members the project calls. It
// draws no ad: every load ends, posted on the main looper like the SDK, in the listener's load-failed
// callback (no ads available).
package com.mbridge.msdk.out;

public interface MBSplashLoadListener {
  void onLoadSuccessed(MBridgeIds ids, int reqType);

  void onLoadFailed(MBridgeIds ids, String msg, int reqType);

  void isSupportZoomOut(MBridgeIds ids, boolean support);
}
