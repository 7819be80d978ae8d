/*
 * Copies an existing ad entry for banner use, maps its banner size to a Vungle ad size (MREC for
 * medium banners, the standard banner otherwise) and prints pid, ad id and weight.
 */
package ads3;

import androidx.annotation.NonNull;

import com.vungle.warren.AdConfig;

import ads2.AdInfo;

public class BannerAdWrapper extends AdInfo {

  @Override
  @NonNull
  public String toString() {
    return getPid() + ":" + getAdId() + ":" + getWeight();
  }


  public BannerAdWrapper(AdInfo adInfo) {
    super(adInfo);
  }


  public AdConfig.AdSize getAdSize() {
    switch (bannerSize) {
      case MEDIUM_BANNER -> {
        return AdConfig.AdSize.VUNGLE_MREC;
      }
      default -> {
        return AdConfig.AdSize.BANNER;
      }
    }

  }

}
