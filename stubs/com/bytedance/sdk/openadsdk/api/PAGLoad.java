// Stand-in for the Pangle SDK (com.pangle.global:pag-sdk): only the members the project calls. It
// draws no ad: every load ends, posted on the main looper like the SDK, in onError with Pangle's
// no-fill code (20001).
package com.bytedance.sdk.openadsdk.api;

import android.os.Handler;
import android.os.Looper;

/** The load step shared by the stand-in's ad classes: the listener hears no fill on the main looper. */
public final class PAGLoad {
  public static final int NO_FILL = 20001;

  private PAGLoad() {
  }

  public static void noFill(String adUnitId, PAGLoadListener<?> listener) {
    if (adUnitId == null || adUnitId.isEmpty()) {
      throw new IllegalArgumentException("adUnitId is empty");
    }
    new Handler(Looper.getMainLooper()).post(() -> listener.onError(NO_FILL, "no ad fill"));
  }
}
