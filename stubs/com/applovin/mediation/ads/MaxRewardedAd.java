// Stand-in for the AppLovin MAX SDK (com.applovin:applovin-sdk): only the members the project calls.
// It draws no ad: every load ends, posted on the main looper like the SDK, in onAdLoadFailed with
// MAX's no-fill code (204).
package com.applovin.mediation.ads;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class MaxRewardedAd extends MaxFullscreenAd {
  private static final Map<String, MaxRewardedAd> INSTANCES = new HashMap<>();

  private MaxRewardedAd(String adUnitId, Activity activity) {
    super(adUnitId, activity);
  }

  /** One instance per ad unit id, as in the SDK. */
  public static synchronized MaxRewardedAd getInstance(String adUnitId, Activity activity) {
    MaxRewardedAd ad = INSTANCES.get(adUnitId);
    if (ad == null) {
      ad = new MaxRewardedAd(adUnitId, activity);
      INSTANCES.put(adUnitId, ad);
    }
    return ad;
  }

  @Override
  public void destroy() {
    super.destroy();
    synchronized (MaxRewardedAd.class) {
      INSTANCES.remove(adUnitId);
    }
  }
}
