// Stand-in for the Mintegral SDK (com.mbridge.msdk.oversea): only the members the project calls. It
// draws no ad: every load ends, posted on the main looper like the SDK, in the listener's load-failed
// callback (no ads available).
package com.mbridge.msdk.out;

import android.app.Activity;

public class MBSplashHandler {
  private final MBridgeIds ids;
  private MBSplashLoadListener loadListener;
  private MBSplashShowListener showListener;
  private long loadTimeOut;
  private int orientation;
  private boolean supportZoomOut;

  public MBSplashHandler(String placementId, String unitId) {
    this.ids = new MBridgeIds(placementId, unitId);
  }

  public void setSupportZoomOut(boolean support) { supportZoomOut = support; }

  public void setLoadTimeOut(long timeout) { loadTimeOut = timeout; }

  public void setOrientation(int orientation) { this.orientation = orientation; }

  public void setSplashLoadListener(MBSplashLoadListener listener) { loadListener = listener; }

  public void setSplashShowListener(MBSplashShowListener listener) { showListener = listener; }

  public void preLoad() {
    final MBSplashLoadListener l = loadListener;
    MBMain.post(() -> {
      if (l != null) {
        l.onLoadFailed(ids, MBMain.NO_FILL, 1);
      }
    });
  }

  public boolean isReady() { return false; }

  public void show(Activity activity) {
    final MBSplashShowListener l = showListener;
    MBMain.post(() -> {
      if (l != null) {
        l.onShowFailed(ids, "not ready");
      }
    });
  }

  public void onDestroy() {
    loadListener = null;
    showListener = null;
  }
}
