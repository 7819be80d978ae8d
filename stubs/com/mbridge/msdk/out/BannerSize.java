// Stand-in for the Mintegral SDK (com.mbridge.msdk.oversea): only the members the project calls. It
// draws no ad: every load ends, posted on the main looper like the SDK, in the listener's load-failed
// callback (no ads available).
package com.mbridge.msdk.out;

/** A banner size by type; width and height (dp) follow from the type unless it is DEV_SET_TYPE. */
public class BannerSize {
  public static final int LARGE_TYPE = 1;
  public static final int MEDIUM_TYPE = 2;
  public static final int SMART_TYPE = 3;
  public static final int STANDARD_TYPE = 4;
  public static final int DEV_SET_TYPE = 5;

  private final int width;
  private final int height;

  public BannerSize(int type, int width, int height) {
    switch (type) {
      case LARGE_TYPE: this.width = 320; this.height = 90; break;
      case MEDIUM_TYPE: this.width = 300; this.height = 250; break;
      case SMART_TYPE: this.width = 320; this.height = 50; break;
      case STANDARD_TYPE: this.width = 320; this.height = 50; break;
      default: this.width = width; this.height = height; break;
    }
  }

  public int getWidth() { return width; }

  public int getHeight() { return height; }
}
