// Stand-in for Meta Audience Network (com.facebook.android:audience-network-sdk): only the members the
// project calls. It draws no ad: every load ends, posted on the main looper like the SDK, in
// onError with the SDK's no-fill error (1001).
package com.facebook.ads;

import android.content.Context;
import android.widget.RelativeLayout;

public class AdView extends RelativeLayout implements Ad {
  private final String placementId;
  private final AdSize adSize;
  private boolean destroyed;

  public AdView(Context context, String placementId, AdSize adSize) {
    super(context);
    this.placementId = placementId;
    this.adSize = adSize;
  }

  public AdViewLoadConfigBuilder buildLoadAdConfig() { return new AdViewLoadConfigBuilder(); }

  public void loadAd(AdViewLoadConfig config) { AdLoad.noFill(this, config.listener); }

  @Override
  public String getPlacementId() { return placementId; }

  @Override
  public boolean isAdInvalidated() { return destroyed; }

  @Override
  public void destroy() { destroyed = true; }

  public static class AdViewLoadConfig {
    final AdListener listener;

    AdViewLoadConfig(AdListener listener) { this.listener = listener; }
  }

  public static class AdViewLoadConfigBuilder {
    private AdListener listener;

    public AdViewLoadConfigBuilder withAdListener(AdListener listener) { this.listener = listener; return this; }

    public AdViewLoadConfig build() { return new AdViewLoadConfig(listener); }
  }
}
