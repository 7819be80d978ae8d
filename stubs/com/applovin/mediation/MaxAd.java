// Stand-in for the AppLovin MAX SDK (com.applovin:applovin-sdk): only the members the project calls.
// It draws no ad: every load ends, posted on the main looper like the SDK, in onAdLoadFailed with
// MAX's no-fill code (204).
package com.applovin.mediation;

public interface MaxAd {
  MaxAdFormat getFormat();

  String getAdUnitId();

  double getRevenue();
}
