/*
 * Binds Google native ads and custom-format ads into a feed card. The constructor inflates two
 * alternative layouts, a NativeAdView and a custom-format frame, and adds both to the same ad
 * content area. render picks one by the type of the wrapper's tag and hides the other. When
 * binding throws, the card collapses to zero height, and heightBeforeCollapse keeps the earlier
 * height until a later successful render restores it. Subclasses swap the layouts through
 * getUnifiedLayoutRes and getCustomLayoutRes, extend bindNativeAd, and hook the no-ad case through
 * onBindExtras.
 */
package bd;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.android.gms.ads.nativead.NativeCustomFormatAd;
import com.style.sticker.R;
import com.bratelio.sticker.ads.widget.RectFrameLayout;

import ad.render2.BaseAdRender;

import ads2.AdWrapper;

import app.util2.Logger;

import ad.binder.AdViewBinder;

import ads.view.IconView;

public class VungleFeedHolder extends BaseAdRender {
    /**
     * The same asset name is used both to read the custom-format image and to report its click, so
     * the two stay paired.
     */
    private static final String ADVIEW_ASSET_NAME = "Image";

    private NativeAdView nativeAdView;

    protected FrameLayout adContentLayout;

    protected FrameLayout customAdLayout;

    private FrameLayout rootLayout;

    /**
     * Null while the card is not collapsed; otherwise it holds the layout height from before the
     * first collapse.
     */
    private Integer heightBeforeCollapse;

    public VungleFeedHolder(ViewGroup parent, String placement) {
        super(parent, placement);
        try {
            rootLayout = (FrameLayout) adView.findViewById(R.id.root);
            adContentLayout = (FrameLayout) adView.findViewById(R.id.ad_content);
            // getUnifiedLayoutRes is an overridable call made from the constructor, so an override
            // runs before the subclass's own constructor body and can rely only on inherited
            // state.
            nativeAdView =
                    (NativeAdView) LayoutInflater.from(adView.getContext()).inflate(getUnifiedLayoutRes(), null);
            RectFrameLayout rectFrameLayout = nativeAdView.findViewById(R.id.rect_frame_layout);
            if (rectFrameLayout != null) {
                // Both layouts get the same ratio on their RectFrameLayout, so either variant
                // takes the same shape when shown.
                rectFrameLayout.setRatio(0.5235602F);
            }
            adContentLayout.addView(nativeAdView);

            customAdLayout = (FrameLayout) LayoutInflater.from(adView.getContext())
                    .inflate(getCustomLayoutRes(), null);
            RectFrameLayout customFrameLayout = customAdLayout.findViewById(R.id.rect_frame_layout);
            if (customFrameLayout != null) {
                customFrameLayout.setRatio(0.5235602F);
            }
            adContentLayout.addView(customAdLayout);

            // Only the first coverimage view found under the card is hidden here;
            // bindCustomFormatAd later shows the one in its own layout.
            SimpleDraweeView coverImage = adView.findViewById(R.id.coverimage);
            if (coverImage != null) {
                coverImage.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            // Any failure is only logged, so fields assigned after the failing step stay null.
            Logger.w("VungleImplViewHolder", e);
        }
    }

    /**
     * Height 0 removes a failed card from the list. A later successful render restores the height
     * the card had before it collapsed.
     */
    private void collapseOnError(Exception e, AdWrapper adWrapper) {
        // Only the first collapse records the height; without the null check a second failure in a
        // row would save 0, and the later restore would leave the card hidden.
        ViewGroup.LayoutParams params = adView.getLayoutParams();
        if (heightBeforeCollapse == null) {
            heightBeforeCollapse = params.height;
        }
        params.height = 0;
        adView.setLayoutParams(params);
    }

    private void restoreCollapsedHeight() {
        // Does nothing unless a collapse happened, so a normal render never resets a height set
        // elsewhere.
        if (heightBeforeCollapse != null) {
            ViewGroup.LayoutParams params = adView.getLayoutParams();
            params.height = heightBeforeCollapse;
            adView.setLayoutParams(params);
            heightBeforeCollapse = null;
        }
    }

    @Override
    public void render(AdWrapper adWrapper) {
        try {
            // With no ad, the subclass hook runs and the method returns before
            // restoreCollapsedHeight, so a card that is already collapsed stays at height 0.
            if (adWrapper == null || adWrapper.getTag() == null) {
                onBindExtras(nativeAdView, adContentLayout);
                return;
            }

            applyDefaultStyle(adWrapper, rootLayout);
            applyCardBackground(adWrapper, adContentLayout);

            // A tag of any other type binds nothing but still counts as success: the earlier
            // height is restored and both layouts keep their previous visibility.
            if (adWrapper.getTag() instanceof NativeAd) {
                bindNativeAd(adWrapper, nativeAdView);
                nativeAdView.setVisibility(View.VISIBLE);
                customAdLayout.setVisibility(View.GONE);
            } else if (adWrapper.getTag() instanceof NativeCustomFormatAd) {
                bindCustomFormatAd((NativeCustomFormatAd) adWrapper.getTag(), customAdLayout);
                nativeAdView.setVisibility(View.GONE);
                customAdLayout.setVisibility(View.VISIBLE);
            }
            // Reached only when every binding step above returned without throwing.
            restoreCollapsedHeight();
        } catch (Exception e) {
            // Any exception from the styling or binding calls above lands here and hides the card
            // instead of propagating.
            collapseOnError(e, adWrapper);
            Logger.e("VungleImplViewHolder", "bindAd", e);
        }
    }

    @Override
    public View createView(ViewGroup parent) {
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.ads_feed_vungle_card,
                parent, false);
    }

    protected void bindCustomFormatAd(final NativeCustomFormatAd customFormatAd,
            FrameLayout customFormatAdView) {
        // The custom format is shown as one clickable image: every text, icon, cover and
        // bottom-bar view is hidden and only the coverimage view is made visible.
        TextView headlineView = (TextView) customFormatAdView.findViewById(androidx.media.R.id.title);
        TextView bodyView = customFormatAdView.findViewById(com.applovin.sdk.R.id.message);
        TextView callToActionView = customFormatAdView.findViewById(R.id.btn_stereo);
        ImageView imageView = (IconView) customFormatAdView.findViewById(androidx.media.R.id.icon);
        FrameLayout iconLayout = customFormatAdView.findViewById(R.id.icon_layout);
        NativeAd.Image mainImage = customFormatAd.getImage(ADVIEW_ASSET_NAME);
        SimpleDraweeView contentView = customFormatAdView.findViewById(R.id.coverimage);
        contentView.setVisibility(View.VISIBLE);
        FrameLayout coverLayout = (FrameLayout) customFormatAdView.findViewById(R.id.cover_layout);
        if (coverLayout != null) {
            coverLayout.setVisibility(View.GONE);
        }
        headlineView.setVisibility(View.GONE);
        bodyView.setVisibility(View.GONE);
        imageView.setVisibility(View.GONE);
        if (iconLayout != null) {
            iconLayout.setVisibility(View.GONE);
        }
        callToActionView.setVisibility(View.GONE);
        customFormatAdView.findViewById(R.id.feed_ad_bottom).setVisibility(View.GONE);

        // The impression is recorded on every bind, and a click on the image is forwarded through
        // onImageClicked with the same asset name.
        AdViewBinder.loadImage(contentView, mainImage.getUri().toString());
        customFormatAd.recordImpression();
        contentView.setOnClickListener(v -> onImageClicked(customFormatAd, v));
    }

    protected void bindNativeAd(AdWrapper adWrapper, NativeAdView unifiedAdView) {
        // The cast relies on the caller having checked that the tag is a NativeAd, as render does.
        NativeAd nativeAd = (NativeAd) adWrapper.getTag();

        TextView headlineView = unifiedAdView.findViewById(androidx.media.R.id.title);
        unifiedAdView.setHeadlineView(headlineView);

        TextView bodyView = unifiedAdView.findViewById(com.applovin.sdk.R.id.message);
        unifiedAdView.setBodyView(bodyView);

        TextView callToActionView = (TextView) unifiedAdView.findViewById(R.id.btn_stereo);
        unifiedAdView.setCallToActionView(callToActionView);

        SimpleDraweeView iconView = unifiedAdView.findViewById(androidx.media.R.id.icon);
        if (iconView != null) {
            unifiedAdView.setIconView(iconView);
        }

        AdViewBinder.bindText(nativeAd.getHeadline(), headlineView);
        AdViewBinder.bindText(nativeAd.getBody(), bodyView);
        AdViewBinder.bindText(nativeAd.getCallToAction(), callToActionView);

        FrameLayout iconLayout = (FrameLayout) unifiedAdView.findViewById(R.id.icon_layout);
        NativeAd.Image nativeAdIcon = nativeAd.getIcon();
        // An icon counts as missing when the image, its URI or the URI text is empty; then both
        // the icon view and its frame are hidden.
        if (nativeAdIcon == null || nativeAdIcon.getUri() == null
                || TextUtils.isEmpty(nativeAdIcon.getUri().toString())) {
            if (iconView != null) {
                iconView.setVisibility(View.GONE);
            }
            if (iconLayout != null) {
                iconLayout.setVisibility(View.GONE);
            }

        } else {
            if (iconLayout != null) {
                iconLayout.setVisibility(View.VISIBLE);
            }
            // A non-network URI hides both the icon view and iconLayout.
            if (iconView != null && URLUtil.isNetworkUrl(nativeAdIcon.getUri().toString())) {
                iconView.setVisibility(View.VISIBLE);
                AdViewBinder.loadIcon(iconView, nativeAdIcon.getUri().toString());
            } else {
                if (iconView != null) {
                    iconView.setVisibility(View.GONE);
                }
                if (iconLayout != null) {
                    iconLayout.setVisibility(View.GONE);
                }
            }
        }

        SimpleDraweeView coverImage = unifiedAdView.findViewById(R.id.coverimage);
        if (coverImage != null) {
            coverImage.setVisibility(View.GONE);
        }

        FrameLayout.LayoutParams params =
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
        // Without a cover_layout no media view is created or registered for this ad.
        FrameLayout coverLayout = (FrameLayout) unifiedAdView.findViewById(R.id.cover_layout);
        if (coverLayout != null) {
            coverLayout.setVisibility(View.VISIBLE);
            applyCoverStyle(adWrapper, coverLayout);

            MediaView mediaView = new MediaView(unifiedAdView.getContext());
            // Removing old children first means a rebind replaces the previous MediaView instead
            // of stacking a second one.
            coverLayout.removeAllViews();
            coverLayout.addView(mediaView, params);
            unifiedAdView.setMediaView(mediaView);
        }

        // Uses the visibility left by the bindings above. Without an icon view the bottom bar
        // stays; otherwise it is shown again.
        if (headlineView.getVisibility() == View.GONE && bodyView.getVisibility()
                == View.GONE && iconView != null && iconView.getVisibility() == View.GONE
                && callToActionView.getVisibility() == View.GONE) {
            unifiedAdView.findViewById(R.id.feed_ad_bottom).setVisibility(View.GONE);
        } else {
            unifiedAdView.findViewById(R.id.feed_ad_bottom).setVisibility(View.VISIBLE);
        }

        // Called last, after every asset view and the media view are registered with
        // unifiedAdView, so the ad is attached to the finished layout.
        unifiedAdView.setNativeAd(nativeAd);
    }

    // Called by render when there is no ad to bind; subclasses may override.
    protected void onBindExtras(NativeAdView unifiedAdView, FrameLayout contentLayout) {
    }


    private static void onImageClicked(final NativeCustomFormatAd customFormatAd,
            View v) {
        // The parameter v is not used; the click is reported for the image asset by name.
        customFormatAd.performClick(ADVIEW_ASSET_NAME);
    }

    /**
     * Inflated once in the constructor into customAdLayout; an override must return a layout whose
     * root is a FrameLayout, because the result is cast to one.
     */
    protected int getCustomLayoutRes() {
        return R.layout.ads_feed_vungle_custom_card;
    }

    /**
     * The root of this layout must be a NativeAdView, because the constructor casts the inflated
     * view to that type.
     */
    protected int getUnifiedLayoutRes() {
        return R.layout.ads_feed_vungle_unified_card;
    }
}
