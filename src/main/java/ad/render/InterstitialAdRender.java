/*
 * Shows a Facebook interstitial ad carried in an AdWrapper's tag when bound inside a live
 * activity, destroys it on release, and reports whether a wrapper holds one. Nothing is added to
 * parent; the ad is shown full screen by the SDK.
 */
package ad.render;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.ads.InterstitialAd;

import ads2.AdWrapper;

import ads.banner.AdPlaceholder;

import app.ui2.BaseStickerBinder;

import app.util.ViewUtils;

public class InterstitialAdRender extends BaseStickerBinder {
    @Override
    public void bindAd(Context context, ViewGroup parent, View view, AdWrapper wrapper, String type) {
        // A non-activity context, or one ViewUtils reports as invalid, makes the call do nothing.
        if (context instanceof Activity) {
            if (ViewUtils.isContextInvalid(context)) {
                return;
            }
            InterstitialAd dialog = (InterstitialAd) wrapper.getTag();
            // Only an ad that has finished loading and is not invalidated is shown; otherwise the
            // bind is silently skipped.
            if (dialog.isAdLoaded() && !dialog.isAdInvalidated()) {
                dialog.show();
            }
        }
    }

    @Override
    public void bindSticker(AdWrapper wrapper) {
        InterstitialAd adView = (InterstitialAd) wrapper.getTag();
        adView.destroy();
    }

    @Override
    public boolean isStickerShown(AdWrapper wrapper) {
        return wrapper instanceof AdPlaceholder && wrapper.getTag() instanceof InterstitialAd;
    }
}
