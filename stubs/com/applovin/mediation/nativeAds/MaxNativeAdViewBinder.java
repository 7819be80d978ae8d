// Stand-in for the AppLovin MAX SDK (com.applovin:applovin-sdk): only the members the project calls.
// It draws no ad: every load ends, posted on the main looper like the SDK, in onAdLoadFailed with
// MAX's no-fill code (204).
package com.applovin.mediation.nativeAds;

import android.view.View;

public class MaxNativeAdViewBinder {
  final View mainView;
  final int layoutResourceId;
  final int titleTextViewId;
  final int bodyTextViewId;
  final int iconImageViewId;
  final int mediaContentViewGroupId;
  final int callToActionButtonId;

  private MaxNativeAdViewBinder(Builder b) {
    mainView = b.mainView;
    layoutResourceId = b.layoutResourceId;
    titleTextViewId = b.titleTextViewId;
    bodyTextViewId = b.bodyTextViewId;
    iconImageViewId = b.iconImageViewId;
    mediaContentViewGroupId = b.mediaContentViewGroupId;
    callToActionButtonId = b.callToActionButtonId;
  }

  public static class Builder {
    private View mainView;
    private int layoutResourceId;
    private int titleTextViewId;
    private int bodyTextViewId;
    private int iconImageViewId;
    private int mediaContentViewGroupId;
    private int callToActionButtonId;

    public Builder(View mainView) { this.mainView = mainView; }

    public Builder(int layoutResourceId) { this.layoutResourceId = layoutResourceId; }

    public Builder setTitleTextViewId(int id) { titleTextViewId = id; return this; }

    public Builder setBodyTextViewId(int id) { bodyTextViewId = id; return this; }

    public Builder setIconImageViewId(int id) { iconImageViewId = id; return this; }

    public Builder setMediaContentViewGroupId(int id) { mediaContentViewGroupId = id; return this; }

    public Builder setCallToActionButtonId(int id) { callToActionButtonId = id; return this; }

    public MaxNativeAdViewBinder build() { return new MaxNativeAdViewBinder(this); }
  }
}
