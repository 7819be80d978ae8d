// Stand-in for the AppLovin MAX SDK (com.applovin:applovin-sdk): only the members the project calls.
// It draws no ad: every load ends, posted on the main looper like the SDK, in onAdLoadFailed with
// MAX's no-fill code (204).
package com.applovin.mediation.nativeAds;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/** Hosts the binder's main view (or its inflated layout). */
public class MaxNativeAdView extends FrameLayout {
  private final MaxNativeAdViewBinder binder;

  public MaxNativeAdView(MaxNativeAdViewBinder binder, Context context) {
    super(context);
    this.binder = binder;
    View main = binder.mainView;
    if (main == null && binder.layoutResourceId != 0) {
      main = LayoutInflater.from(context).inflate(binder.layoutResourceId, this, false);
    }
    if (main != null) {
      if (main.getParent() instanceof ViewGroup) {
        ((ViewGroup) main.getParent()).removeView(main);
      }
      addView(main);
    }
  }

  public View getTitleTextView() { return findViewById(binder.titleTextViewId); }

}
