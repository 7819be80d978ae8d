// Stand-in for the AppLovin MAX SDK (com.applovin:applovin-sdk): only the members the project calls.
// It draws no ad: every load ends, posted on the main looper like the SDK, in onAdLoadFailed with
// MAX's no-fill code (204).
package com.applovin.mediation;

import android.content.Context;

import com.applovin.sdk.AppLovinSdkUtils;

public class MaxAdFormat {
  public static final MaxAdFormat BANNER = new MaxAdFormat("BANNER", 320, 50);
  public static final MaxAdFormat MREC = new MaxAdFormat("MREC", 300, 250);
  public static final MaxAdFormat LEADER = new MaxAdFormat("LEADER", 728, 90);
  public static final MaxAdFormat INTERSTITIAL = new MaxAdFormat("INTER", 0, 0);
  public static final MaxAdFormat REWARDED = new MaxAdFormat("REWARDED", 0, 0);
  public static final MaxAdFormat NATIVE = new MaxAdFormat("NATIVE", 0, 0);

  private final String label;
  private final AppLovinSdkUtils.Size size;

  private MaxAdFormat(String label, int width, int height) {
    this.label = label;
    this.size = new AppLovinSdkUtils.Size(width, height);
  }

  public String getLabel() { return label; }

  /** Size in dp. */
  public AppLovinSdkUtils.Size getSize() { return size; }

  /** Adaptive banner: the screen width in dp; the height grows with it (50 dp on phones, 90 dp from 728 dp up). */
  public AppLovinSdkUtils.Size getAdaptiveSize(Context context) {
    android.util.DisplayMetrics dm = context.getResources().getDisplayMetrics();
    int widthDp = Math.round(dm.widthPixels / dm.density);
    int heightDp = widthDp >= 728 ? 90 : 50;
    return new AppLovinSdkUtils.Size(widthDp, Math.max(size.getHeight(), heightDp));
  }

  @Override
  public String toString() { return "MaxAdFormat{label='" + label + "'}"; }
}
