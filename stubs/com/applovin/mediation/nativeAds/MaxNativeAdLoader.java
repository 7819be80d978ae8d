// Stand-in for the AppLovin MAX SDK (com.applovin:applovin-sdk): only the members the project calls.
// It draws no ad: every load ends, posted on the main looper like the SDK, in onAdLoadFailed with
// MAX's no-fill code (204).
package com.applovin.mediation.nativeAds;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.applovin.impl.mediation.MaxErrorImpl;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxErrorCode;

public class MaxNativeAdLoader {
  private final String adUnitId;
  private MaxNativeAdListener listener;
  private boolean destroyed;

  public MaxNativeAdLoader(String adUnitId, Context context) {
    this.adUnitId = adUnitId;
  }

  public void setNativeAdListener(MaxNativeAdListener listener) { this.listener = listener; }

  public void loadAd() {
    final MaxNativeAdListener l = listener;
    new Handler(Looper.getMainLooper()).post(() -> {
      if (!destroyed && l != null) {
        l.onNativeAdLoadFailed(adUnitId, new MaxErrorImpl(MaxErrorCode.NO_FILL, "No Fill"));
      }
    });
  }

  /** Binds a loaded ad into the view; false when there is nothing to render. */
  public boolean render(MaxNativeAdView view, MaxAd ad) {
    return !destroyed && view != null && ad != null;
  }

  public void destroy(MaxAd ad) {}

  public void destroy() {
    destroyed = true;
    listener = null;
  }
}
