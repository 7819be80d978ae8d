// Stand-in for Meta Audience Network (com.facebook.android:audience-network-sdk): only the members the
// project calls. It draws no ad: every load ends, posted on the main looper like the SDK, in
// onError with the SDK's no-fill error (1001).
package com.facebook.ads;

import android.content.Context;

public class RewardedVideoAd implements Ad {
  private final String placementId;
  private boolean destroyed;

  public RewardedVideoAd(Context context, String placementId) {
    this.placementId = placementId;
  }

  public RewardedVideoAdLoadConfigBuilder buildLoadAdConfig() { return new RewardedVideoAdLoadConfigBuilder(); }

  public void loadAd(RewardedVideoLoadAdConfig config) { AdLoad.noFill(this, config.listener); }

  public boolean isAdLoaded() { return false; }

  public boolean show() { return false; }

  @Override
  public String getPlacementId() { return placementId; }

  @Override
  public boolean isAdInvalidated() { return destroyed; }

  @Override
  public void destroy() { destroyed = true; }

  public static class RewardedVideoLoadAdConfig {
    final AdListener listener;

    RewardedVideoLoadAdConfig(AdListener listener) { this.listener = listener; }
  }

  public static class RewardedVideoAdLoadConfigBuilder {
    private AdListener listener;

    public RewardedVideoAdLoadConfigBuilder withAdListener(RewardedVideoAdListener listener) { this.listener = listener; return this; }

    public RewardedVideoLoadAdConfig build() { return new RewardedVideoLoadAdConfig(listener); }
  }
}
