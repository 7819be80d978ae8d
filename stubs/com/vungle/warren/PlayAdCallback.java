// Stand-in for the Vungle SDK 6 (com.vungle:publisher-sdk-android): only the members the project calls.
// The project never initialises it, so isInitialized() stays false; a load ends, posted on the main
// looper like the SDK, in onError with VungleException.NO_SERVE; nothing is ever playable.
package com.vungle.warren;

import com.vungle.warren.error.VungleException;

public interface PlayAdCallback {
  void creativeId(String creativeId);

  void onAdStart(String placementId);

  void onAdEnd(String placementId, boolean completed, boolean isCTAClicked);

  void onAdEnd(String placementId);

  void onAdClick(String placementId);

  void onAdRewarded(String placementId);

  void onAdLeftApplication(String placementId);

  void onError(String placementId, VungleException exception);

  void onAdViewed(String placementId);
}
