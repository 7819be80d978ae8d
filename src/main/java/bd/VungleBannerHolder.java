/*
 * Shows a Vungle banner inside a feed card. The constructor looks up the root and content
 * containers once from the inherited adView, and render reuses them for each ad. The banner view
 * carried by the wrapper's tag is detached from any earlier parent and sized from the wrapper's ad
 * size. It is then centred in the content area with an ad badge pinned to its top-start corner.
 */
package bd;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import ad.render2.BaseAdRender;

import com.style.sticker.R;
import com.vungle.warren.AdConfig;
import com.vungle.warren.VungleBanner;

import ads2.AdWrapper;
import ads3.BannerAdWrapper;

import app.util.ViewUtils;

import com.calrolin.common.utils.IoUtils;

public class VungleBannerHolder extends BaseAdRender {
    protected RelativeLayout contentView;

    private FrameLayout rootLayout;

    public VungleBannerHolder(ViewGroup parent, String placement) {
        super(parent, placement);

        rootLayout = (FrameLayout) adView.findViewById(R.id.root);
        contentView = (RelativeLayout) adView.findViewById(R.id.content_view);
    }

    @Override
    public void render(AdWrapper adWrapper) {
        // A null wrapper or a tag of any other type leaves the card untouched, so whatever content
        // it already holds stays shown.
        if (adWrapper != null && adWrapper.getTag() instanceof VungleBanner) {
            VungleBanner adView = (VungleBanner) adWrapper.getTag();
            // A view can have only one parent, so detaching it first lets the same banner move
            // into this card without addView throwing.
            if(adView.getParent() != null) {
                ((ViewGroup) adView.getParent()).removeAllViews();
            }

            applyDefaultStyle(adWrapper, rootLayout);

            // The cast expects a VungleBanner tag to come with BannerAdWrapper info; the dp width
            // and height of that size become the banner's pixel layout size.
            AdConfig.AdSize size = ((BannerAdWrapper) adWrapper.getAdInfo()).getAdSize();
            int width = IoUtils.dpToPx(size.getWidth());
            int height = IoUtils.dpToPx(size.getHeight());
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            // The badge's ALIGN_START and ALIGN_TOP rules refer to this id, so it must be set
            // before both views are added, or the badge has no anchor.
            adView.setId(R.id.ad_real_view);

            ImageView iconView = new ImageView(context);
            iconView.setImageResource(R.drawable.ads_badge_grey);
            RelativeLayout.LayoutParams layoutParamsAd = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParamsAd.addRule(RelativeLayout.ALIGN_START, R.id.ad_real_view);
            layoutParamsAd.addRule(RelativeLayout.ALIGN_TOP, R.id.ad_real_view);

            // Clearing first keeps the card to one banner and one badge when render is called
            // again for a new ad.
            contentView.removeAllViews();
            int padding = ViewUtils.getDimensionSize(R.dimen.common_5);
            contentView.setPadding(0, padding, 0, padding);
            contentView.addView(adView, layoutParams);
            contentView.addView(iconView, layoutParamsAd);
        }
    }

    @Override
    public View createView(ViewGroup parent) {
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.ads_feed_common_banner_card,
                parent, false);
    }
}
