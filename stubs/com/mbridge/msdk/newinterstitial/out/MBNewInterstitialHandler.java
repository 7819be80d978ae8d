// Stand-in for the Mintegral SDK (com.mbridge.msdk.oversea): only the members the project calls. It
// draws no ad: every load ends, posted on the main looper like the SDK, in the listener's load-failed
// callback (no ads available).
package com.mbridge.msdk.newinterstitial.out;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.mbridge.msdk.out.MBridgeIds;

public class MBNewInterstitialHandler {
  private final MBridgeIds ids;
  private NewInterstitialListener listener;

  public MBNewInterstitialHandler(Context context, String placementId, String unitId) {
    this.ids = new MBridgeIds(placementId, unitId);
  }

  public void playVideoMute(int muteState) {}

  public void setInterstitialVideoListener(NewInterstitialListener listener) { this.listener = listener; }

  public void load() {
    final NewInterstitialListener l = listener;
    new Handler(Looper.getMainLooper()).post(() -> {
      if (l != null) {
        l.onResourceLoadFail(ids, "no ads available");
      }
    });
  }

  public boolean isReady() { return false; }

  public void show() {
    final NewInterstitialListener l = listener;
    new Handler(Looper.getMainLooper()).post(() -> {
      if (l != null) {
        l.onShowFail(ids, "not ready");
      }
    });
  }
}
