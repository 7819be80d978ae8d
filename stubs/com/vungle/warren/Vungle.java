// Stand-in for the Vungle SDK 6 (com.vungle:publisher-sdk-android): only the members the project calls.
// The project never initialises it, so isInitialized() stays false; a load ends, posted on the main
// looper like the SDK, in onError with VungleException.NO_SERVE; nothing is ever playable.
package com.vungle.warren;

import android.os.Handler;
import android.os.Looper;

import com.vungle.warren.error.VungleException;

public class Vungle {
  private Vungle() {
  }

  /** The project never calls init, so the stand-in is never initialised. */
  public static boolean isInitialized() {
    return false;
  }

  public static boolean canPlayAd(String placementId) {
    return false;
  }

  public static void loadAd(String placementId, LoadAdCallback callback) {
    final int code = isInitialized() ? VungleException.NO_SERVE : VungleException.VUNGLE_NOT_INTIALIZED;
    new Handler(Looper.getMainLooper()).post(() -> callback.onError(placementId, new VungleException(code)));
  }

  /** Nothing can play: the callback hears the error. */
  public static void playAd(String placementId, AdConfig config, PlayAdCallback callback) {
    new Handler(Looper.getMainLooper()).post(() -> callback.onError(placementId, new VungleException(VungleException.NO_SERVE)));
  }
}
