// Stand-in for the Pangle SDK (com.pangle.global:pag-sdk): only the members the project calls. It
// draws no ad: every load ends, posted on the main looper like the SDK, in onError with Pangle's
// no-fill code (20001).
package com.bytedance.sdk.openadsdk.api.banner;

import android.view.View;

import com.bytedance.sdk.openadsdk.api.PAGLoad;

/** A loaded banner; the stand-in never produces one. */
public abstract class PAGBannerAd {
  public static void loadAd(String adUnitId, PAGBannerRequest request, PAGBannerAdLoadListener listener) {
    PAGLoad.noFill(adUnitId, listener);
  }

  public abstract View getBannerView();

  public abstract void setAdInteractionListener(PAGBannerAdInteractionListener listener);

  public abstract void destroy();
}
