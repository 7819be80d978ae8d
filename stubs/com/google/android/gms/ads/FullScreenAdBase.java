// Stand-in for Google Mobile Ads SDK (com.google.android.gms:play-services-ads): only the members the
// project calls. It draws no ad: every load ends, posted on the main looper like the SDK, in the
// failure callback with the SDK's no-fill code (3).
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;
import android.app.Activity;

/** Common state of the full-screen ad classes. The stand-in never hands one out: loads end in no fill. */
public abstract class FullScreenAdBase {
  private FullScreenContentCallback fullScreenContentCallback;
  private OnPaidEventListener onPaidEventListener;

  public void setFullScreenContentCallback(FullScreenContentCallback callback) {
    this.fullScreenContentCallback = callback;
  }

  public void setOnPaidEventListener(OnPaidEventListener listener) {
    this.onPaidEventListener = listener;
  }

  /** Nothing to show: the callback hears that showing failed. */
  protected void failShow(Activity activity) {
    final FullScreenContentCallback callback = fullScreenContentCallback;
    new Handler(Looper.getMainLooper()).post(() -> {
      if (callback != null) {
        callback.onAdFailedToShowFullScreenContent(new AdError(3, "The ad is not ready.", "com.google.android.gms.ads"));
      }
    });
  }
}
