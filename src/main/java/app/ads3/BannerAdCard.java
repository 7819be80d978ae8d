/*
 * Places an AppLovin MaxAdView, carried in an AdWrapper's tag, into a banner card inflated from a
 * feed layout. render sizes the ad view, adaptively for smart banners or from the ad format's
 * fixed dp size otherwise. It then rebuilds the card's content view with the ad centered
 * horizontally and a grey badge pinned to its top-start corner, and finally reports the render to
 * AdManager. The constructor looks up the root and content views once from the inflated adView.
 */
package app.ads3;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.sdk.AppLovinSdkUtils;
import com.calrolin.common.utils.IoUtils;
import com.style.sticker.R;

import ads2.AdWrapper;
import ads2.BannerSize;

import app.util.ViewUtils;

import ad.manager.AdManager;
import ad.render2.BaseAdRender;

public class BannerAdCard extends BaseAdRender {
    protected RelativeLayout contentView;
    private FrameLayout rootView;


    public BannerAdCard(ViewGroup parent, String placement) {
        super(parent, placement);

        // rootView gets the default styling in render, while contentView is cleared and refilled
        // on each render.
        rootView = adView.findViewById(R.id.root);
        contentView = adView.findViewById(R.id.content_view);
    }

    @Override
    public void render(AdWrapper adWrapper) {
        if(adWrapper == null || !(adWrapper.getTag() instanceof MaxAdView)) {
            return;
        }
        MaxAdView maxAdView = (MaxAdView)adWrapper.getTag();
        // Detaches the ad view from any container it was in before, since Android throws when
        // adding a view that already has a parent.
        if (maxAdView.getParent() != null) {
            ((ViewGroup)maxAdView.getParent()).removeAllViews();
        }
        maxAdView.setBackgroundColor(Color.WHITE);
        applyDefaultStyle(adWrapper, rootView);

        // a smart banner outside an Activity gets no size
        int bannerWidth = 0;
        int bannerHeight = 0;
        if (adWrapper.getAdInfo().getBannerSize() == BannerSize.SMART_BANNER) {
            if (context instanceof Activity) {
                final Activity activity = (Activity)context;
                // The height is the adaptive banner height for this Activity in dp, and the width
                // stretches to match the parent.
                final int heightDp = MaxAdFormat.BANNER.getAdaptiveSize(activity).getHeight();
                bannerHeight = IoUtils.dpToPx(heightDp);
                bannerWidth = ViewGroup.LayoutParams.MATCH_PARENT;
                maxAdView.setExtraParameter("adaptive_banner", "true");
            }
        } else {
            AppLovinSdkUtils.Size size = maxAdView.getAdFormat().getSize();
            bannerWidth = IoUtils.dpToPx(size.getWidth());
            bannerHeight = IoUtils.dpToPx(size.getHeight());
        }
        RelativeLayout.LayoutParams adViewLayoutParams = new RelativeLayout.LayoutParams(bannerWidth, bannerHeight);
        adViewLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // The id lets the badge's ALIGN_START and ALIGN_TOP rules below name the ad view as their
        // sibling anchor.
        maxAdView.setId(R.id.ad_real_view);

        ImageView imageView = new ImageView(context);
        imageView.setImageResource(R.drawable.ads_badge_grey);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.ALIGN_START, R.id.ad_real_view);
        lp.addRule(RelativeLayout.ALIGN_TOP, R.id.ad_real_view);

        // Clearing first stops repeated renders from stacking old ads and badges. The badge is
        // added after the ad so it draws on top.
        contentView.removeAllViews();
        final int padding = ViewUtils.getDimensionSize(R.dimen.common_5);
        contentView.setPadding(0, padding, 0, padding);
        contentView.addView(maxAdView, adViewLayoutParams);
        contentView.addView(imageView, lp);
        AdManager.getInstance().onAdRendered(adWrapper);
    }

    @Override
    public View createView(ViewGroup parentView) {
        return LayoutInflater.from(parentView.getContext()).inflate(R.layout.ads_feed_common_banner_card, parentView, false);
    }
}
