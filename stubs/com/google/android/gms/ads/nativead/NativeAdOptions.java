// Stand-in for Google Mobile Ads SDK (com.google.android.gms:play-services-ads): only the members the
// project calls. It draws no ad: every load ends, posted on the main looper like the SDK, in the
// failure callback with the SDK's no-fill code (3).
package com.google.android.gms.ads.nativead;

public final class NativeAdOptions {
  public static final int ADCHOICES_TOP_RIGHT = 1;

  private final boolean requestMultipleImages;
  private final boolean returnUrlsForImageAssets;
  private final int adChoicesPlacement;

  private NativeAdOptions(Builder b) {
    requestMultipleImages = b.requestMultipleImages;
    returnUrlsForImageAssets = b.returnUrlsForImageAssets;
    adChoicesPlacement = b.adChoicesPlacement;
  }

  public static final class Builder {
    private boolean requestMultipleImages;
    private boolean returnUrlsForImageAssets;
    private int adChoicesPlacement = ADCHOICES_TOP_RIGHT;

    public Builder setRequestMultipleImages(boolean value) { requestMultipleImages = value; return this; }

    public Builder setReturnUrlsForImageAssets(boolean value) { returnUrlsForImageAssets = value; return this; }

    public Builder setAdChoicesPlacement(int value) { adChoicesPlacement = value; return this; }

    public NativeAdOptions build() { return new NativeAdOptions(this); }
  }
}
