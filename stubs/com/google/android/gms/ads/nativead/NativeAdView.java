// Stand-in for Google Mobile Ads SDK (com.google.android.gms:play-services-ads): only the members the
// project calls. It draws no ad: every load ends, posted on the main looper like the SDK, in the
// failure callback with the SDK's no-fill code (3).
package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/** Holds the views that show a native ad's assets. */
public class NativeAdView extends FrameLayout {
  private View headlineView;
  private View bodyView;
  private View callToActionView;
  private View iconView;
  private MediaView mediaView;
  private NativeAd nativeAd;

  public NativeAdView(Context context) {
    super(context);
  }

  public NativeAdView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public void setHeadlineView(View view) { headlineView = view; }

  public View getHeadlineView() { return headlineView; }

  public void setBodyView(View view) { bodyView = view; }

  public View getBodyView() { return bodyView; }

  public void setCallToActionView(View view) { callToActionView = view; }

  public View getCallToActionView() { return callToActionView; }

  public void setIconView(View view) { iconView = view; }

  public View getIconView() { return iconView; }

  public void setMediaView(MediaView view) { mediaView = view; }

  public MediaView getMediaView() { return mediaView; }

  public void setNativeAd(NativeAd ad) { nativeAd = ad; }

  public void destroy() { nativeAd = null; }
}
