// Stand-in for the Pangle SDK (com.pangle.global:pag-sdk): only the members the project calls. It
// draws no ad: every load ends, posted on the main looper like the SDK, in onError with Pangle's
// no-fill code (20001).
package com.bytedance.sdk.openadsdk.api.nativeAd;

import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.api.PAGLoad;

import java.util.List;

public abstract class PAGNativeAd {
  public static void loadAd(String adUnitId, PAGNativeRequest request, PAGNativeAdLoadListener listener) {
    PAGLoad.noFill(adUnitId, listener);
  }

  public abstract PAGNativeAdData getNativeAdData();

  public abstract void registerViewForInteraction(ViewGroup container, List<View> clickViews, List<View> creativeViews, View dislikeView, PAGNativeAdInteractionListener listener);
}
