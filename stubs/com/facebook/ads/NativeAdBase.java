// Stand-in for Meta Audience Network (com.facebook.android:audience-network-sdk): only the members the
// project calls. It draws no ad: every load ends, posted on the main looper like the SDK, in
// onError with the SDK's no-fill error (1001).
package com.facebook.ads;

import android.content.Context;
import android.view.View;

/** Assets of a native ad; none are filled, as the stand-in never loads one. */
public abstract class NativeAdBase implements Ad {
  private final String placementId;
  private boolean destroyed;

  protected NativeAdBase(Context context, String placementId) {
    this.placementId = placementId;
  }

  public NativeAdLoadConfigBuilder buildLoadAdConfig() { return new NativeAdLoadConfigBuilder(); }

  public void loadAd(NativeLoadAdConfig config) { AdLoad.noFill(this, config.listener); }

  public boolean isAdLoaded() { return false; }

  public String getAdvertiserName() { return null; }

  public String getAdBodyText() { return null; }

  public String getAdSocialContext() { return null; }

  public boolean hasCallToAction() { return false; }

  public String getAdCallToAction() { return null; }

  public String getSponsoredTranslation() { return null; }

  public void unregisterView() {}

  @Override
  public String getPlacementId() { return placementId; }

  @Override
  public boolean isAdInvalidated() { return destroyed; }

  @Override
  public void destroy() { destroyed = true; }

  public enum MediaCacheFlag { NONE, ALL }

  public static class NativeLoadAdConfig {
    final AdListener listener;

    NativeLoadAdConfig(AdListener listener) { this.listener = listener; }
  }

  public static class NativeAdLoadConfigBuilder {
    private AdListener listener;

    public NativeAdLoadConfigBuilder withAdListener(NativeAdListener listener) { this.listener = listener; return this; }

    public NativeAdLoadConfigBuilder withMediaCacheFlag(MediaCacheFlag flag) { return this; }

    public NativeLoadAdConfig build() { return new NativeLoadAdConfig(listener); }
  }
}
