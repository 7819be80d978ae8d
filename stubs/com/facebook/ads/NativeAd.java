// Stand-in for Meta Audience Network (com.facebook.android:audience-network-sdk): only the members the
// project calls. It draws no ad: every load ends, posted on the main looper like the SDK, in
// onError with the SDK's no-fill error (1001).
package com.facebook.ads;

import android.content.Context;
import android.view.View;

import java.util.List;

public class NativeAd extends NativeAdBase {
  public NativeAd(Context context, String placementId) {
    super(context, placementId);
  }

  public void registerViewForInteraction(View view, MediaView mediaView, MediaView adIconView, List<View> clickableViews) {}
}
