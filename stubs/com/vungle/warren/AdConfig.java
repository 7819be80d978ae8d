// Stand-in for the Vungle SDK 6 (com.vungle:publisher-sdk-android): only the members the project calls.
// The project never initialises it, so isInitialized() stays false; a load ends, posted on the main
// looper like the SDK, in onError with VungleException.NO_SERVE; nothing is ever playable.
package com.vungle.warren;

public class AdConfig {
  private AdSize adSize = AdSize.VUNGLE_DEFAULT;
  private boolean muted;

  public void setAdSize(AdSize adSize) { this.adSize = adSize; }

  public AdSize getAdSize() { return adSize; }

  public void setMuted(boolean muted) { this.muted = muted; }

  /** Sizes in dp. */
  public enum AdSize {
    VUNGLE_MREC("mrec", 300, 250),
    VUNGLE_DEFAULT("default", 0, 0),
    BANNER("banner", 320, 50);

    private final String name;
    private final int width;
    private final int height;

    AdSize(String name, int width, int height) {
      this.name = name;
      this.width = width;
      this.height = height;
    }

    public int getWidth() { return width; }

    public int getHeight() { return height; }

    public String getName() { return name; }
  }
}
