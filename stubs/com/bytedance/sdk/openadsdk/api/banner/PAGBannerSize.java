// Stand-in for the Pangle SDK (com.pangle.global:pag-sdk): only the members the project calls. It
// draws no ad: every load ends, posted on the main looper like the SDK, in onError with Pangle's
// no-fill code (20001).
package com.bytedance.sdk.openadsdk.api.banner;

public class PAGBannerSize {

  private final int width;
  private final int height;

  public PAGBannerSize(int width, int height) {
    this.width = width;
    this.height = height;
  }

  public int getWidth() { return width; }

  public int getHeight() { return height; }
}
