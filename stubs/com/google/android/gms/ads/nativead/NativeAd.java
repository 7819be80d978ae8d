// Stand-in for Google Mobile Ads SDK (com.google.android.gms:play-services-ads): only the members the
// project calls. It draws no ad: every load ends, posted on the main looper like the SDK, in the
// failure callback with the SDK's no-fill code (3).
package com.google.android.gms.ads.nativead;

import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.google.android.gms.ads.OnPaidEventListener;

import java.util.List;

/** Assets of a native ad. The stand-in's AdLoader never produces one. */
public abstract class NativeAd {
  public abstract String getHeadline();

  public abstract String getBody();

  public abstract String getCallToAction();

  public abstract String getAdvertiser();

  public abstract Image getIcon();

  public abstract List<Image> getImages();

  public abstract MediaContent getMediaContent();

  public abstract void setOnPaidEventListener(OnPaidEventListener listener);

  public abstract void destroy();

  public abstract AdChoicesInfo getAdChoicesInfo();

  /** The AdChoices text and images of a native ad. */
  public abstract static class AdChoicesInfo {
  }

  public abstract static class Image {
    public abstract Drawable getDrawable();

    public abstract Uri getUri();
  }

  public interface OnNativeAdLoadedListener {
    void onNativeAdLoaded(NativeAd nativeAd);
  }
}
