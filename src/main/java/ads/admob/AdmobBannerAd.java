package ads.admob;

import android.content.Context;
import android.util.DisplayMetrics;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.nativead.NativeAdOptions;

import ads2.AdInfo;
import app.AppContext;

/** An AdMob placement entry (provider code "A"), with the AdMob sizes of its banner code. */
public class AdmobBannerAd extends AdInfo {

    public AdmobBannerAd(AdInfo adInfo) {
        super(adInfo);
    }

    /** Fixed sizes by code; smart, inline and collapsible banners are anchored adaptive at screen width. */
    public AdSize getAdSize() {
        switch (bannerSize) {
            case LARGE_BANNER:
                return AdSize.LARGE_BANNER;
            case MEDIUM_BANNER:
                return AdSize.MEDIUM_RECTANGLE;
            case SMART_BANNER:
            case INLINE_BANNER:
            case COLLAPSIBLE_BANNER:
                Context context = AppContext.getContext();
                DisplayMetrics dm = context.getResources().getDisplayMetrics();
                return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(context, (int) (dm.widthPixels / dm.density));
            default:
                return AdSize.BANNER;
        }
    }

    /** Corner of the AdChoices mark on native ads. */
    public int getAdAllowed() {
        return NativeAdOptions.ADCHOICES_TOP_RIGHT;
    }
}
