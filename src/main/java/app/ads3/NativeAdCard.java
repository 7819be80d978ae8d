/*
 * Shows an AppLovin native ad, held in a NativeAdHolder, inside a feed card. render applies
 * default styling and passes the wrapper to renderNativeAd. renderNativeAd picks a layout by the
 * placement's NativeStyle and binds whichever known child ids that layout contains into a
 * MaxNativeAdView. It then swaps that view into the root view and lets the loader fill it before
 * reporting to AdManager. Any Throwable along this path collapses the card to zero height.
 */
package app.ads3;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.nativeAds.MaxNativeAdLoader;
import com.applovin.mediation.nativeAds.MaxNativeAdView;
import com.applovin.mediation.nativeAds.MaxNativeAdViewBinder;
import com.style.sticker.R;

import ads2.NativeStyle;
import ads2.AdWrapper;

import ads.applovin.NativeAdHolder;

import ad.manager.AdManager;
import ad.render2.BaseAdRender;

import adconfig.AdPlacementIds;

public class NativeAdCard extends BaseAdRender {
    protected FrameLayout rootView;


    public NativeAdCard(ViewGroup parent, String placement) {
        super(parent, placement);

        rootView = adView.findViewById(R.id.root);
    }

    private View createAdLayout() {
        // SMART_ICON, LARGE_ICON and POSTER each have their own layout, and every other style uses
        // the plain icon layout. If getNativeStyle returns null, the switch throws, and render
        // catches it.
        NativeStyle nativeStyle = AdPlacementIds.getNativeStyle(placement);
        int layoutId;
        switch (nativeStyle) {
            case SMART_ICON:
                layoutId = R.layout.ads_feed_max_smart_icon_view;
                break;
            case LARGE_ICON:
                layoutId = R.layout.ads_feed_max_large_icon_view;
                break;
            case POSTER:
                layoutId = R.layout.ads_feed_max_poster_view;
                break;
            default:
                layoutId = R.layout.ads_feed_max_icon_view;
                break;
        }
        return LayoutInflater.from(adView.getContext()).inflate(layoutId, null);
    }

    private MaxNativeAdView buildNativeAdView(Context context, View layout) {
        // Each view role is bound only if the layout has a view with that id, so a style without a
        // cover or button leaves that role unbound.
        MaxNativeAdViewBinder.Builder builder = new MaxNativeAdViewBinder.Builder(layout);
        if (layout.findViewById(androidx.media.R.id.title) != null) {
            builder.setTitleTextViewId(androidx.media.R.id.title);
        }
        if (layout.findViewById(com.applovin.sdk.R.id.message) != null) {
            builder.setBodyTextViewId(com.applovin.sdk.R.id.message);
        }
        if (layout.findViewById(androidx.media.R.id.icon) != null) {
            builder.setIconImageViewId(androidx.media.R.id.icon);
        }
        if (layout.findViewById(R.id.cover_layout) != null) {
            builder.setMediaContentViewGroupId(R.id.cover_layout);
        }
        if (layout.findViewById(R.id.btn_stereo) != null) {
            builder.setCallToActionButtonId(R.id.btn_stereo);
        }
        return new MaxNativeAdView(builder.build(), context);
    }

    @Override
    public void render(AdWrapper adWrapper) {
        if (adWrapper == null || adWrapper.getTag() == null) {
            return;
        }
        try {
            applyDefaultStyle(adWrapper, rootView);
            renderNativeAd(adWrapper);
        } catch (Throwable throwable) {
            // Zero height hides the card in the list while keeping its position. This relies on
            // adView already having layout params.
            ViewGroup.LayoutParams lp = adView.getLayoutParams();
            lp.height = 0;
            adView.setLayoutParams(lp);
        }
    }


    @Override
    public View createView(ViewGroup parentView) {
        return LayoutInflater.from(parentView.getContext()).inflate(R.layout.ads_feed_container, parentView, false);
    }

    protected void renderNativeAd(AdWrapper wrapper) {
        if(!(wrapper.getTag() instanceof NativeAdHolder)) {
            return;
        }
        NativeAdHolder nativeHolder = (NativeAdHolder)wrapper.getTag();
        MaxNativeAdLoader nativeAdLoader = nativeHolder.getLoader();
        MaxAd nativeAd = nativeHolder.getAd();
        // Both the loader and the loaded ad are needed. A holder missing either leaves rootView
        // untouched.
        if (nativeAdLoader == null || nativeAd == null) {
            return;
        }
        View layout = createAdLayout();
        MaxNativeAdView maxNativeAdView = buildNativeAdView(adView.getContext(), layout);
        // Old ad content is removed before the new view is added, and then the loader renders the
        // ad into the bound views. The manager is notified only if that call returns without
        // throwing.
        rootView.removeAllViews();
        rootView.addView(maxNativeAdView);
        nativeAdLoader.render(maxNativeAdView, nativeAd);
        AdManager.getInstance().onAdRendered(wrapper);
    }
}
