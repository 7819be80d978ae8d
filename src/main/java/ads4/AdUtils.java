/*
 * Releases the SDK objects that ad wrappers hold, judges whether a cached ad is still fresh enough
 * to use, trims URL fragments and tests an ad's type. The methods are independent static helpers.
 * destroyAd and isInterstitial swallow any exception, so a broken wrapper leads to no destruction,
 * or to false, instead of a crash.
 */
package ads4;

import com.bytedance.sdk.openadsdk.api.banner.PAGBannerAd;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.nativead.NativeAd;

import ads2.AdCache;
import ads2.AdType;
import ads2.AdWrapper;

import app.util.StringUtils;

import ad.manager.AdManager;

public class AdUtils {

    public static void destroyAd(AdWrapper adWrapper) {
        try {
            // Only wrappers with a tag are handled, so a wrapper whose tag is null is not reported
            // to AdManager either.
            if (adWrapper != null && adWrapper.getTag() != null) {
                // The tag is checked against each supported SDK's banner and native classes in
                // turn; a tag of any other type is not destroyed, but its key is still reported
                // below.
                if (adWrapper.getTag() instanceof AdView) {
                    ((AdView) adWrapper.getTag()).destroy();
                } else if (adWrapper.getTag() instanceof NativeAd) {
                    ((NativeAd) adWrapper.getTag()).destroy();
                } else if (adWrapper.getTag() instanceof com.facebook.ads.AdView) {
                    ((com.facebook.ads.AdView) adWrapper.getTag()).destroy();
                } else if (adWrapper.getTag() instanceof com.facebook.ads.NativeAd) {
                    ((com.facebook.ads.NativeAd) adWrapper.getTag()).destroy();
                } else if (adWrapper.getTag() instanceof PAGBannerAd) {
                    ((PAGBannerAd) adWrapper.getTag()).destroy();
                }
                // The manager is told of the destruction by the ad's key, and only when both the
                // info and the key exist.
                if (adWrapper.getAdInfo() != null && adWrapper.getAdInfo().getAdKey() != null) {
                    String key = adWrapper.getAdInfo().getAdKey();
                    AdManager.getInstance().onAdDestroyed(key);
                }
            }
        } catch (Exception ignored) {

        }
    }

    /**
     * True while the cached ad is younger than expiredTime ms, which is when getCachedAd hands it
     * out.
     */
    public static boolean isExpired(AdCache cache, long expiredTime) {

        // A missing cache, wrapper or ad object counts as unusable, so false is returned.
        if (cache == null || cache.getAdWrapper() == null || cache.getAdWrapper().getTag() == null) {
            return false;
        }
        // A zero or negative limit sets no age limit.
        if (expiredTime <= 0) {
            return true;
        }
        // Example: stored at 1000 and now 4000 with a limit of 5000 gives 3000 < 5000, so true; at
        // 7000 the age is 6000 and the result is false.
        return System.currentTimeMillis() - cache.getStoreTime() < expiredTime;
    }

    public static String stripFragment(String url) {
        if (!StringUtils.isEmpty(url) && url.contains("#")) {
            // Everything from the first '#' on is dropped, so "a/b#x#y" yields "a/b". Empty input,
            // null or input without '#' is returned unchanged.
            String[] arrays = url.split("#");
            return arrays[0];
        }
        return url;
    }

    public static boolean isInterstitial(AdWrapper adWrapper) {
        boolean ret = false;
        try {
            // A null wrapper or null ad info throws inside the try, which leaves ret false.
            if (adWrapper.getAdInfo().getAdType() == AdType.INTERSTITIAL) {
                ret = true;
            }
        } catch (Exception ignored) {
        }
        return ret;
    }
}
