// Stand-in for the Vungle SDK 6 (com.vungle:publisher-sdk-android): only the members the project calls.
// The project never initialises it, so isInitialized() stays false; a load ends, posted on the main
// looper like the SDK, in onError with VungleException.NO_SERVE; nothing is ever playable.
package com.vungle.warren;

public class BannerAdConfig extends AdConfig {
}
