// Stand-in for the Pangle SDK (com.pangle.global:pag-sdk): only the members the project calls. It
// draws no ad: every load ends, posted on the main looper like the SDK, in onError with Pangle's
// no-fill code (20001).
package com.bytedance.sdk.openadsdk.api.interstitial;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.api.PAGLoad;

public abstract class PAGInterstitialAd {
  public static void loadAd(String adUnitId, PAGInterstitialRequest request, PAGInterstitialAdLoadListener listener) {
    PAGLoad.noFill(adUnitId, listener);
  }

  public abstract void setAdInteractionListener(PAGInterstitialAdInteractionCallback callback);

  public abstract void show(Activity activity);
}
