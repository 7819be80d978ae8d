/*
 * Shows and destroys an AppLovin MaxRewardedAd carried as the AdWrapper tag. bindAd needs an
 * Activity context that ViewUtils does not report invalid, and an ad that isReady; otherwise it
 * returns without effect.
 */
package app.ads2;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.applovin.mediation.ads.MaxRewardedAd;

import ads.applovin.NativeAdBase;

import ads2.AdWrapper;

import app.ui2.BaseStickerBinder;

import app.util.ViewUtils;

public class RewardedAdPresenter extends BaseStickerBinder {

    @Override
    public void bindSticker(final AdWrapper wrapper) {
        // The tag must be a MaxRewardedAd, or this cast throws.
        MaxRewardedAd ad = (MaxRewardedAd) wrapper.getTag();
        ad.destroy();
    }

    @Override
    public void bindAd(Context context, ViewGroup container, View customView, final AdWrapper wrapper, String from) {
        if (!(context instanceof Activity)) {
            return;
        }

        if (ViewUtils.isContextInvalid(context)) {
            return;
        }

        MaxRewardedAd ad = (MaxRewardedAd) wrapper.getTag();
        if (ad.isReady()) {
            ad.showAd();
        }
    }

    @Override
    public boolean isStickerShown(AdWrapper stickerAd) {
        return stickerAd instanceof NativeAdBase && stickerAd.getTag() instanceof MaxRewardedAd;
    }
}
