// Stand-in for the Pangle SDK (com.pangle.global:pag-sdk): only the members the project calls. It
// draws no ad: every load ends, posted on the main looper like the SDK, in onError with Pangle's
// no-fill code (20001).
package com.bytedance.sdk.openadsdk.api.open;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.api.PAGLoad;

public abstract class PAGAppOpenAd {
  public static void loadAd(String adUnitId, PAGAppOpenRequest request, PAGAppOpenAdLoadListener listener) {
    PAGLoad.noFill(adUnitId, listener);
  }

  public abstract void setAdInteractionListener(PAGAppOpenAdInteractionListener listener);

  public abstract void show(Activity activity);
}
