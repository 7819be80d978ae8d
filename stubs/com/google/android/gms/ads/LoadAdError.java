// Stand-in for Google Mobile Ads SDK (com.google.android.gms:play-services-ads): only the members the
// project calls. It draws no ad: every load ends, posted on the main looper like the SDK, in the
// failure callback with the SDK's no-fill code (3).
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;
import androidx.annotation.Nullable;

public class LoadAdError extends AdError {

  public LoadAdError(int code, String message, String domain, @Nullable AdError cause, @Nullable Object responseInfo) {
    super(code, message, domain, cause);
  }

}
