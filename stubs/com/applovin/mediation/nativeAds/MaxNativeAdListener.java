// Stand-in for the AppLovin MAX SDK (com.applovin:applovin-sdk): only the members the project calls.
// It draws no ad: every load ends, posted on the main looper like the SDK, in onAdLoadFailed with
// MAX's no-fill code (204).
package com.applovin.mediation.nativeAds;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;

public class MaxNativeAdListener {
  public void onNativeAdLoaded(MaxNativeAdView nativeAdView, MaxAd ad) {}

  public void onNativeAdLoadFailed(String adUnitId, MaxError error) {}

  public void onNativeAdClicked(MaxAd ad) {}
}
