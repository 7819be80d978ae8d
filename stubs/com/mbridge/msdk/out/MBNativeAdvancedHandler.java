// Stand-in for the Mintegral SDK (com.mbridge.msdk.oversea): only the members the project calls. It
// draws no ad: every load ends, posted on the main looper like the SDK, in the listener's load-failed
// callback (no ads available).
package com.mbridge.msdk.out;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class MBNativeAdvancedHandler {
  private final MBridgeIds ids;
  private final ViewGroup adViewGroup;
  private NativeAdvancedAdListener listener;

  public MBNativeAdvancedHandler(Activity activity, String placementId, String unitId) {
    this.ids = new MBridgeIds(placementId, unitId);
    this.adViewGroup = new FrameLayout(activity);
  }

  public void setNativeViewSize(int width, int height) {
    adViewGroup.setLayoutParams(new ViewGroup.LayoutParams(width, height));
  }

  public void setCloseButtonState(MBMultiStateEnum state) {}

  public void setPlayMuteState(int state) {}

  public void autoLoopPlay(int type) {}

  public void setAdListener(NativeAdvancedAdListener listener) { this.listener = listener; }

  public ViewGroup getAdViewGroup() { return adViewGroup; }

  public void load() {
    final NativeAdvancedAdListener l = listener;
    MBMain.post(() -> {
      if (l != null) {
        l.onLoadFailed(ids, MBMain.NO_FILL);
      }
    });
  }

  public void onResume() {}

  public void onPause() {}

  public void release() { listener = null; }
}
