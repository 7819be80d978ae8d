/*
 * Adapts an AdInfo for the Mintegral SDK: getPlacementId picks a placement-id string resource by
 * the ad's type, getBannerSize2 turns the inherited bannerSize into an SDK BannerSize, and
 * toString prints the id fields.
 */
package app.ads.mintegral;

import android.content.Context;

import androidx.annotation.NonNull;

import com.mbridge.msdk.out.BannerSize;
import com.style.sticker.R;

import ads2.AdInfo;
import ads2.AdType;

import app.AppContext;

public class MintegralAdConfig extends AdInfo {

    /**
     * Reads the id from the application context's resources. Any AdType without a case keeps the
     * initial value, and a null type throws NullPointerException at the switch.
     */
    public String getPlacementId() {
        AdType adType = getType();
        Context context = AppContext.getContext();
        String value = "";
        switch (adType) {
            case BANNER:
                value = context.getString(R.string.mintegral_banner_placement_id);
                break;
            case NATIVE:
                value = context.getString(R.string.mintegral_native_advanced_placement_id);
                break;
            case REWARD:
                value = context.getString(R.string.mintegral_reward_placement_id);
                break;
            case INTERSTITIAL:
                value = context.getString(R.string.mintegral_interstitial_placement_id);
                break;
            case OPENAPP:
                value = context.getString(R.string.mintegral_open_placement_id);
                break;
        }
        return value;
    }

    /**
     * LARGE_BANNER and MEDIUM_BANNER each get their own first argument; every other value falls to
     * the default branch.
     */
    public BannerSize getBannerSize2() {
        switch (bannerSize) {
            case LARGE_BANNER:
                return new BannerSize(1, 0, 0);
            case MEDIUM_BANNER:
                return new BannerSize(2, 0, 0);
            default:
                return new BannerSize(4, 0, 0);
        }
    }

    public MintegralAdConfig(AdInfo adInfo2) {
        super(adInfo2);
    }

    @NonNull
    @Override
    public String toString() {
        // Joins three inherited values with '#'; for example, pid "p1", ad id "a2" and weight 5
        // give "p1#a2#5".
        return getPid() + "#" + getAdId() + "#" + getWeight();
    }
}
