// Stand-in for Google Mobile Ads SDK (com.google.android.gms:play-services-ads): only the members the
// project calls. It draws no ad: every load ends, posted on the main looper like the SDK, in the
// failure callback with the SDK's no-fill code (3).
package com.google.android.gms.ads;

import android.os.Bundle;

import com.google.android.gms.ads.query.AdInfo;

public class AdRequest {
  private final AdInfo adInfo;

  private AdRequest(Builder builder) {
    this.adInfo = builder.adInfo;
  }

  public AdInfo getAdInfo() {
    return adInfo;
  }

  public static class Builder {
    private AdInfo adInfo;

    public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle extras) {
      return this;
    }

    public Builder setAdInfo(AdInfo adInfo) {
      this.adInfo = adInfo;
      return this;
    }

    public AdRequest build() {
      return new AdRequest(this);
    }
  }
}
