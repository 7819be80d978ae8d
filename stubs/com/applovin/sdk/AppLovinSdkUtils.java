// Stand-in for the AppLovin MAX SDK (com.applovin:applovin-sdk): only the members the project calls.
// It draws no ad: every load ends, posted on the main looper like the SDK, in onAdLoadFailed with
// MAX's no-fill code (204).
package com.applovin.sdk;

import android.content.Context;

public class AppLovinSdkUtils {
  private AppLovinSdkUtils() {
  }

  public static int dpToPx(Context context, int dp) {
    return Math.round(dp * context.getResources().getDisplayMetrics().density);
  }

  public static class Size {
    private final int width;
    private final int height;

    public Size(int width, int height) {
      this.width = width;
      this.height = height;
    }

    public int getWidth() { return width; }

    public int getHeight() { return height; }
  }
}
