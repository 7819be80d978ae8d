// Stand-in for the Vungle SDK 6 (com.vungle:publisher-sdk-android): only the members the project calls.
// The project never initialises it, so isInitialized() stays false; a load ends, posted on the main
// looper like the SDK, in onError with VungleException.NO_SERVE; nothing is ever playable.
package com.vungle.warren;

import android.os.Handler;
import android.os.Looper;

import com.vungle.warren.error.VungleException;

public final class Banners {
  private Banners() {
  }

  public static boolean canPlayAd(String placementId, AdConfig.AdSize adSize) {
    return false;
  }

  /** Null when the banner cannot play, which in the stand-in is always. */
  public static VungleBanner getBanner(String placementId, BannerAdConfig config, PlayAdCallback callback) {
    return null;
  }

  public static void loadBanner(String placementId, BannerAdConfig config, LoadAdCallback callback) {
    final int code = Vungle.isInitialized() ? VungleException.NO_SERVE : VungleException.VUNGLE_NOT_INTIALIZED;
    new Handler(Looper.getMainLooper()).post(() -> callback.onError(placementId, new VungleException(code)));
  }
}
