// Stand-in for Meta Audience Network (com.facebook.android:audience-network-sdk): only the members the
// project calls. It draws no ad: every load ends, posted on the main looper like the SDK, in
// onError with the SDK's no-fill error (1001).
package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;

/** The load step shared by the stand-in's ad classes: the listener hears no fill on the main looper. */
final class AdLoad {
  private AdLoad() {
  }

  static void noFill(final Ad ad, final AdListener listener) {
    new Handler(Looper.getMainLooper()).post(() -> {
      if (listener != null && !ad.isAdInvalidated()) {
        listener.onError(ad, AdError.NO_FILL);
      }
    });
  }

}
