// Stand-in for the AppLovin MAX SDK (com.applovin:applovin-sdk): only the members the project calls.
// It draws no ad: every load ends, posted on the main looper like the SDK, in onAdLoadFailed with
// MAX's no-fill code (204).
package com.applovin.mediation.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.applovin.impl.mediation.MaxErrorImpl;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxErrorCode;

/** State shared by the full-screen ad classes: a load ends in no fill, nothing is ever ready. */
abstract class MaxFullscreenAd {
  final String adUnitId;
  final Activity activity;
  MaxAdListener listener;
  private boolean destroyed;

  MaxFullscreenAd(String adUnitId, Activity activity) {
    if (adUnitId == null || adUnitId.isEmpty()) {
      throw new IllegalArgumentException("No ad unit ID specified");
    }
    this.adUnitId = adUnitId;
    this.activity = activity;
  }

  public void setListener(MaxAdListener listener) {
    this.listener = listener;
  }

  public void loadAd() {
    final MaxAdListener l = listener;
    new Handler(Looper.getMainLooper()).post(() -> {
      if (!destroyed && l != null) {
        l.onAdLoadFailed(adUnitId, new MaxErrorImpl(MaxErrorCode.NO_FILL, "No Fill"));
      }
    });
  }

  public boolean isReady() {
    return false;
  }

  /** Never ready, so there is nothing to show (the SDK logs and returns). */
  public void showAd() {
  }

  public void destroy() {
    destroyed = true;
    listener = null;
  }
}
