// Stand-in for Meta Audience Network (com.facebook.android:audience-network-sdk): only the members the
// project calls. It draws no ad: every load ends, posted on the main looper like the SDK, in
// onError with the SDK's no-fill error (1001).
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd implements Ad {
  private final String placementId;
  private boolean destroyed;

  public InterstitialAd(Context context, String placementId) {
    this.placementId = placementId;
  }

  public InterstitialAdLoadConfigBuilder buildLoadAdConfig() { return new InterstitialAdLoadConfigBuilder(); }

  public void loadAd(InterstitialLoadAdConfig config) { AdLoad.noFill(this, config.listener); }

  public boolean isAdLoaded() { return false; }

  /** Nothing loaded, nothing shown. */
  public boolean show() { return false; }

  @Override
  public String getPlacementId() { return placementId; }

  @Override
  public boolean isAdInvalidated() { return destroyed; }

  @Override
  public void destroy() { destroyed = true; }

  public static class InterstitialLoadAdConfig {
    final AdListener listener;

    InterstitialLoadAdConfig(AdListener listener) { this.listener = listener; }
  }

  public static class InterstitialAdLoadConfigBuilder {
    private AdListener listener;

    public InterstitialAdLoadConfigBuilder withAdListener(InterstitialAdListener listener) { this.listener = listener; return this; }

    public InterstitialLoadAdConfig build() { return new InterstitialLoadAdConfig(listener); }
  }
}
