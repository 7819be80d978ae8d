/*
 * Maps the bannerSize inherited from AdInfo to a com.facebook.ads AdSize: BANNER gives height 50,
 * LARGE_BANNER 90, MEDIUM_BANNER the 250 rectangle.
 */
package ads.banner;

import com.facebook.ads.AdSize;

import ads2.AdInfo;

public class BannerAdHolder extends AdInfo {

    public AdSize getAdSize () {
        switch (bannerSize) {
            case BANNER:
                return AdSize.BANNER_HEIGHT_50;
            case LARGE_BANNER:
                return AdSize.BANNER_HEIGHT_90;
            case MEDIUM_BANNER:
                return AdSize.RECTANGLE_HEIGHT_250;
            // Any other size falls back to the 50-high banner.
            default:
                return AdSize.BANNER_HEIGHT_50;
        }
    }

}
