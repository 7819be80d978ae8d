// Stand-in for Google Mobile Ads SDK (com.google.android.gms:play-services-ads): only the members the
// project calls. It draws no ad: every load ends, posted on the main looper like the SDK, in the
// failure callback with the SDK's no-fill code (3).
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;
import android.content.Context;

public class MobileAds {
  private MobileAds() {
  }

  /** There is no inspector to open: the listener hears at once (on the main looper) that it closed with an error. */
  public static void openAdInspector(Context context, OnAdInspectorClosedListener listener) {
    new Handler(Looper.getMainLooper()).post(() -> listener.onAdInspectorClosed(new AdInspectorError(0, "Ad inspector is not available.", "com.google.android.gms.ads")));
  }
}
