/*
 * Shows a Facebook rewarded video ad carried in an AdWrapper's tag when bound inside a live
 * activity. bindSticker destroys the ad, and isStickerShown reports whether a wrapper holds one.
 * Nothing is added to parent; the ad plays full screen through the SDK.
 */
package ad.render;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.ads.RewardedVideoAd;

import ads2.AdWrapper;

import ads.banner.AdPlaceholder;

import app.ui2.BaseStickerBinder;

import app.util.ViewUtils;

import app.util2.Logger;

public class RewardedVideoAdRender extends BaseStickerBinder {
    @Override
    public void bindAd(Context context, ViewGroup parent, View view, AdWrapper wrapper, String type) {
        // A non-activity context, or one ViewUtils reports as invalid, makes the call do nothing.
        if (context instanceof Activity) {
            if (ViewUtils.isContextInvalid(context)) {
                return;
            }
            RewardedVideoAd dialog = (RewardedVideoAd) wrapper.getTag();
            // Logged before the loaded check, so each render attempt is recorded even when the ad
            // is not shown.
            Logger.debug("AD.Render.FacebookRewardAdRender", "render: " + dialog.toString());
            // Only a loaded and not invalidated ad is shown; otherwise nothing happens.
            if (dialog.isAdLoaded() && !dialog.isAdInvalidated()) {
                dialog.show();
            }
        }
    }

    @Override
    public void bindSticker(AdWrapper wrapper) {
        RewardedVideoAd adView = (RewardedVideoAd) wrapper.getTag();
        adView.destroy();
    }

    @Override
    public boolean isStickerShown(AdWrapper wrapper) {
        return wrapper instanceof AdPlaceholder && wrapper.getTag() instanceof RewardedVideoAd;
    }
}
