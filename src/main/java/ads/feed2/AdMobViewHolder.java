/*
 * Renders an ad wrapper into a feed card that holds two alternative children: a NativeAdView for
 * Google native ads and a plain custom layout for custom-format ads. The constructor inflates both
 * into the ad_content container once. render then chooses by the tag's type which child to bind
 * and show, and calls bindExtras when there is no ad. Subclasses can swap layouts through
 * getLayoutRes and getCustomLayoutRes and can adjust binding through bindNativeAd and bindExtras.
 * If binding throws, the card height collapses to zero until the next render that completes.
 */
package ads.feed2;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.FrameLayout;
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
import ad.binder.AdViewBinder;
import ads.view.IconView;
import app.util2.Logger;

public class AdMobViewHolder extends BaseAdRender {
    private static final String TAG = "AD.Feed.AdMobImplViewHolder";

    private FrameLayout rootView;

    protected FrameLayout adContent;
    protected FrameLayout customView;
    private NativeAdView adView2;
    /**
     * Height the card had before it was collapsed; null means the card is not collapsed.
     */
    private Integer collapsedFromHeight;


    public AdMobViewHolder(ViewGroup adContent, String tag) {
        super(adContent, tag);
        // A failure is logged, not thrown, so fields assigned after the failing step stay null for
        // this holder.
        try {
            rootView = adView.findViewById(R.id.root);
            this.adContent = adView.findViewById(R.id.ad_content);

            // getLayoutRes is an overridable call made during construction, so an override runs
            // before the subclass's own field initialisers. Inflating with no parent leaves
            // attachment to the addView below.
            adView2 = (NativeAdView) LayoutInflater.from(adView.getContext()).inflate(getLayoutRes(), null, false);
            RectFrameLayout rectFrameLayout = adView2.findViewById(R.id.rect_frame_layout);
            if (rectFrameLayout != null) {
                rectFrameLayout.setRatio(0.5235602F);
            }
            // Both children share one container, and render switches their visibility so only one
            // shows at a time.
            this.adContent.addView(adView2);
            customView = (FrameLayout) LayoutInflater.from(adView.getContext()).inflate(getCustomLayoutRes(), null, false);

            rectFrameLayout = customView.findViewById(R.id.rect_frame_layout);
            if (rectFrameLayout != null) {
                rectFrameLayout.setRatio(0.5235602F);
            }
            this.adContent.addView(customView);
            SimpleDraweeView coverImageView = adView.findViewById(R.id.coverimage);
            if (coverImageView != null) coverImageView.setVisibility(View.GONE);
        } catch (Exception e) {
            Logger.logException(TAG, e);

        }

    }

    /**
     * The first failure records the real height and later failures keep it: a 300px card stores
     * 300 and is set to 0, and a second failure leaves 300 stored.
     */
    private void resetHeight(Exception e, AdWrapper ad) {

        ViewGroup.LayoutParams layoutParams = adView.getLayoutParams();
        if (collapsedFromHeight == null) collapsedFromHeight = layoutParams.height;
        layoutParams.height = 0;
        adView.setLayoutParams(layoutParams);

    }

    /**
     * Clearing the stored value lets a later collapse record a fresh height.
     */
    private void restoreHeight() {
        if (collapsedFromHeight == null) return;
        ViewGroup.LayoutParams layoutParams = adView.getLayoutParams();
        layoutParams.height = collapsedFromHeight;
        adView.setLayoutParams(layoutParams);
        collapsedFromHeight = null;
    }

    @Override
    public void render(AdWrapper ad) {
        try {
            // A null ad or tag goes to bindExtras. A tag of any other type gets styling but
            // changes neither child's visibility.
            if (ad != null && ad.getTag() != null) {
                applyDefaultStyle(ad, rootView);
                applyCardBackground(ad, adContent);
                if (ad.getTag() instanceof NativeAd) {
                    bindNativeAd(ad, adView2);
                    adView2.setVisibility(View.VISIBLE);
                    customView.setVisibility(View.GONE);
                } else if (ad.getTag() instanceof NativeCustomFormatAd) {
                    bindCustomFormatAd((NativeCustomFormatAd) ad.getTag(), customView);
                    adView2.setVisibility(View.GONE);
                    customView.setVisibility(View.VISIBLE);
                }
            } else {
                bindExtras(adView2, adContent);
            }
            // Reached after a bind or bindExtras completes, so a card collapsed by an earlier
            // failure gets its height back.
            restoreHeight();
        } catch (Exception e) {
            resetHeight(e, ad);
            Logger.e(TAG, "bindAd", e);
        }

    }

    @Override
    public View createView(ViewGroup parent) {
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.ads_feed_admob_card, parent, false);

    }

    /**
     * A custom-format ad shows only its cover image, with text, icon, button and bottom mask
     * hidden. The title, message, icon, button, cover image and bottom mask views must exist, as
     * must an image asset named "Image". Otherwise the exception reaches render's catch and the
     * card collapses.
     */
    protected void bindCustomFormatAd(NativeCustomFormatAd ad, FrameLayout adView) {
        TextView tvTitle = adView.findViewById(androidx.media.R.id.title);
        TextView tvMessage = adView.findViewById(com.applovin.sdk.R.id.message);
        TextView btStereo = adView.findViewById(R.id.btn_stereo);
        IconView ivIcon = adView.findViewById(androidx.media.R.id.icon);
        FrameLayout iconLayout = adView.findViewById(R.id.icon_layout);

        SimpleDraweeView coverImageView = adView.findViewById(R.id.coverimage);
        coverImageView.setVisibility(View.VISIBLE);
        FrameLayout coverLayout = adView.findViewById(R.id.cover_layout);
        if (coverLayout != null) {
            coverLayout.setVisibility(View.GONE);
        }

        tvTitle.setVisibility(View.GONE);
        tvMessage.setVisibility(View.GONE);
        ivIcon.setVisibility(View.GONE);
        if (iconLayout != null) {
            iconLayout.setVisibility(View.GONE);
        }
        btStereo.setVisibility(View.GONE);
        View bottomMask = adView.findViewById(R.id.feed_ad_bottom);
        bottomMask.setVisibility(View.GONE);

        AdViewBinder.loadImage(coverImageView, ad.getImage("Image").getUri().toString());

        // This binding records the impression itself on every render. Taps on the cover are
        // reported through performClick with the same asset name.
        ad.recordImpression();
        coverImageView.setOnClickListener(v -> {
            performImageClick(ad, v);
        });
    }

    /**
     * Asset views are registered on the NativeAdView and filled first. setNativeAd comes last so
     * the SDK attaches the ad to views that are already registered.
     */
    protected void bindNativeAd(AdWrapper wrapperAd, NativeAdView adView2) {
        NativeAd ad = (NativeAd) wrapperAd.getTag();
        TextView tvTitle = adView2.findViewById(androidx.media.R.id.title);
        adView2.setHeadlineView(tvTitle);
        TextView tvMessage = adView2.findViewById(com.applovin.sdk.R.id.message);
        adView2.setBodyView(tvMessage);
        TextView btStereo = adView2.findViewById(R.id.btn_stereo);
        adView2.setCallToActionView(btStereo);
        SimpleDraweeView ivIcon = adView2.findViewById(androidx.media.R.id.icon);
        if (ivIcon != null) {
            adView2.setIconView(ivIcon);
        }

        AdViewBinder.bindText(ad.getHeadline(), tvTitle);
        AdViewBinder.bindText(ad.getBody(), tvMessage);
        AdViewBinder.bindText(ad.getCallToAction(), btStereo);

        FrameLayout iconLayout = adView2.findViewById(R.id.icon_layout);

        NativeAd.Image icon = ad.getIcon();
        // A missing or empty icon URI hides both icon views. A non-network URI shows the icon
        // layout but leaves ivIcon's visibility as the previous bind left it.
        if (icon == null || icon.getUri() == null || TextUtils.isEmpty(icon.getUri().toString())) {

            if (ivIcon != null) ivIcon.setVisibility(View.GONE);
            if (iconLayout != null) {
                iconLayout.setVisibility(View.GONE);
            }
        } else {
            if (iconLayout != null) {
                iconLayout.setVisibility(View.VISIBLE);
            }
            if (ivIcon != null && URLUtil.isNetworkUrl(icon.getUri().toString())) {
                ivIcon.setVisibility(View.VISIBLE);
                AdViewBinder.loadIcon(ivIcon, icon.getUri().toString());
            }
        }

        SimpleDraweeView coverImageView = adView2.findViewById(R.id.coverimage);
        if (coverImageView != null) {
            coverImageView.setVisibility(View.GONE);
        }
        // add cover media view

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

        FrameLayout coverLayout = adView2.findViewById(R.id.cover_layout);


        // Each bind replaces any earlier cover child with a new MediaView and registers it as the
        // ad's media view.
        if (coverLayout != null) {
            coverLayout.setVisibility(View.VISIBLE);
            applyCardPadding(wrapperAd, coverLayout);
            MediaView coverMedia = new MediaView(adView2.getContext());
            coverLayout.removeAllViews();
            coverLayout.addView(coverMedia, layoutParams);
            adView2.setMediaView(coverMedia);
        }
        // The bottom mask is hidden only when title, message, icon and button are all GONE after
        // binding. A layout without an icon view always keeps the mask visible.
        if (tvTitle.getVisibility() == View.GONE && tvMessage.getVisibility() == View.GONE
                && ivIcon != null && ivIcon.getVisibility() == View.GONE && btStereo.getVisibility() == View.GONE
        ) {
            View bottomMask = adView2.findViewById(R.id.feed_ad_bottom);
            bottomMask.setVisibility(View.GONE);
        } else {
            View bottomMask = adView2.findViewById(R.id.feed_ad_bottom);
            if (bottomMask != null) bottomMask.setVisibility(View.VISIBLE);
        }
        adView2.setNativeAd(ad);
    }

    private static void performImageClick(NativeCustomFormatAd ad, View v) {
        ad.performClick("Image");
    }

    protected int getCustomLayoutRes() {
        return R.layout.ads_feed_admob_custom_card;
    }

    protected int getLayoutRes() {
        return R.layout.ads_feed_admob_unified_card;
    }


    /**
     * Called by render when there is no ad; the default does nothing, and subclasses use it to
     * show a placeholder.
     */
    protected void bindExtras(NativeAdView adView2, FrameLayout adContent) {

    }

}
