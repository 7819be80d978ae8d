// Stand-in for the Pangle SDK (com.pangle.global:pag-sdk): only the members the project calls. It
// draws no ad: every load ends, posted on the main looper like the SDK, in onError with Pangle's
// no-fill code (20001).
package com.bytedance.sdk.openadsdk.api.nativeAd;

public class PAGImageItem {
  private final int width;
  private final int height;
  private final String imageUrl;

  public PAGImageItem(int width, int height, String imageUrl) {
    this.width = width;
    this.height = height;
    this.imageUrl = imageUrl;
  }

  public int getWidth() { return width; }

  public int getHeight() { return height; }

  public String getImageUrl() { return imageUrl; }
}
