// Stand-in for Google Mobile Ads SDK (com.google.android.gms:play-services-ads): only the members the
// project calls. It draws no ad: every load ends, posted on the main looper like the SDK, in the
// failure callback with the SDK's no-fill code (3).
package com.google.android.gms.ads;

public abstract class AdListener {
  public void onAdClicked() {}
  public void onAdClosed() {}
  public void onAdFailedToLoad(LoadAdError error) {}
  public void onAdImpression() {}
  public void onAdLoaded() {}
  public void onAdOpened() {}
}
