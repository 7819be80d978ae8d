/*
 * Shows and destroys a full-screen AppLovin MaxInterstitialAd carried as the AdWrapper tag. bindAd
 * shows it only for an Activity context that ViewUtils does not report invalid, and only when the
 * ad is ready; otherwise it returns without touching any view.
 */
package app.ads2;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.applovin.mediation.ads.MaxInterstitialAd;

import ads.applovin.NativeAdBase;

import ads2.AdWrapper;

import app.ui2.BaseStickerBinder;

import app.util.ViewUtils;

public class InterstitialAdPresenter extends BaseStickerBinder {
    @Override
    public void bindSticker(final AdWrapper wrapper) {
        MaxInterstitialAd interstitialAd = (MaxInterstitialAd) wrapper.getTag();
        interstitialAd.destroy();
    }

    @Override
    public void bindAd(Context context, ViewGroup container, View customView, final AdWrapper wrapper, String from) {
        if (!(context instanceof Activity)) {
            return;
        }

        if (ViewUtils.isContextInvalid(context)) {
            return;
        }

        MaxInterstitialAd interstitialAd = (MaxInterstitialAd) wrapper.getTag();
        // An ad that is not ready is skipped, not queued, so the caller must bind again after it
        // loads.
        if (interstitialAd.isReady()) {
            interstitialAd.showAd();
        }
    }

    @Override
    public boolean isStickerShown(AdWrapper stickerAd) {
        return stickerAd instanceof NativeAdBase && stickerAd.getTag() instanceof MaxInterstitialAd;
    }
}
