// Stand-in for Meta Audience Network (com.facebook.android:audience-network-sdk): only the members the
// project calls. It draws no ad: every load ends, posted on the main looper like the SDK, in
// onError with the SDK's no-fill error (1001).
package com.facebook.ads;

import android.content.Context;
import android.view.View;

import java.util.List;

public class NativeBannerAd extends NativeAdBase {
  public NativeBannerAd(Context context, String placementId) {
    super(context, placementId);
  }

  public void registerViewForInteraction(View view, MediaView iconView, List<View> clickableViews) {}
}
