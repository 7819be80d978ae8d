/*
 * Renders an AppLovin native ad into a layout the caller supplies. The AdWrapper tag is a
 * NativeAdHolder holding a loader and a loaded MaxAd. bindAd wraps the custom view in a
 * MaxNativeAdView whose binder maps only the asset views that layout contains, puts it in the
 * container, has the loader render the ad into it, and reports the impression. bindSticker
 * releases the ad through the same loader.
 */
package app.ads2;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.media.R;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.nativeAds.MaxNativeAdLoader;
import com.applovin.mediation.nativeAds.MaxNativeAdView;
import com.applovin.mediation.nativeAds.MaxNativeAdViewBinder;

import ad.manager.AdManager;

import ads.applovin.NativeAdHolder;

import ads2.AdWrapper;

import app.ui2.BaseStickerBinder;

public class NativeAdPresenter extends BaseStickerBinder {

    /**
     * Each id is registered only if findViewById finds it in the custom view, so layouts without,
     * say, an icon or a media area still build a binder.
     */
    private MaxNativeAdView buildNativeAdView(Context context, View customView) {
        MaxNativeAdViewBinder.Builder binderBuilder = new MaxNativeAdViewBinder.Builder(customView);
        if (customView.findViewById(R.id.title) != null) {
            binderBuilder.setTitleTextViewId(R.id.title);
        }

        if (customView.findViewById(com.applovin.sdk.R.id.message) != null) {
            binderBuilder.setBodyTextViewId(com.applovin.sdk.R.id.message);
        }

        if (customView.findViewById(R.id.icon) != null) {
            binderBuilder.setIconImageViewId(R.id.icon);
        }

        if (customView.findViewById(com.style.sticker.R.id.cover_layout) != null) {
            binderBuilder.setMediaContentViewGroupId(com.style.sticker.R.id.cover_layout);
        }

        if (customView.findViewById(com.style.sticker.R.id.btn_stereo) != null) {
            binderBuilder.setCallToActionButtonId(com.style.sticker.R.id.btn_stereo);
        }

        return new MaxNativeAdView(binderBuilder.build(), context);
    }

    @Override
    public void bindSticker(final AdWrapper wrapper) {
        final NativeAdHolder holder = (NativeAdHolder) wrapper.getTag();
        MaxNativeAdLoader loader = holder.getLoader();
        if (loader != null) {
            MaxAd ad = holder.getAd();
            if (ad != null) {
                loader.destroy(ad);
            }
        }
    }

    @Override
    public void bindAd(final Context context, final ViewGroup container, final View customView, final AdWrapper wrapper, String from) {
        final NativeAdHolder holder = (NativeAdHolder) wrapper.getTag();
        MaxNativeAdLoader loader = holder.getLoader();
        MaxAd ad = holder.getAd();
        // With no loader or no ad, nothing is rendered and the container keeps its old content.
        if (loader == null || ad == null) {
            return;
        }

        MaxNativeAdView adView = buildNativeAdView(context, customView);

        // The container shows only this ad: old children are dropped before the new view is added
        // and rendered.
        container.removeAllViews();
        container.addView(adView);
        loader.render(adView, ad);
        AdManager.getInstance().onAdShown(wrapper);
    }

    @Override
    public boolean isStickerShown(AdWrapper stickerAd) {
        return stickerAd.getTag() instanceof NativeAdHolder;
    }
}
