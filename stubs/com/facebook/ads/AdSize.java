// Stand-in for Meta Audience Network (com.facebook.android:audience-network-sdk): only the members the
// project calls. It draws no ad: every load ends, posted on the main looper like the SDK, in
// onError with the SDK's no-fill error (1001).
package com.facebook.ads;

public enum AdSize {
  BANNER_HEIGHT_50(-1, 50),
  BANNER_HEIGHT_90(-1, 90),
  RECTANGLE_HEIGHT_250(-1, 250);

  private final int width;
  private final int height;

  AdSize(int width, int height) {
    this.width = width;
    this.height = height;
  }

  public int getWidth() { return width; }

  public int getHeight() { return height; }
}
