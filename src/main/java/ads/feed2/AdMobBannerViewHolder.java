/*
 * Places a Google Mobile Ads banner, carried as the wrapper's tag, into a card whose root and
 * content containers the constructor looks up in the base class's adView. render moves the banner
 * out of any previous parent and sizes it from its AdSize. It centers the banner horizontally in
 * contentView and overlays a grey badge on its top-start corner.
 */
package ads.feed2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.calrolin.common.utils.IoUtils;
import com.style.sticker.R;

import ad.render2.BaseAdRender;
import ads2.AdWrapper;
import app.util.ViewUtils;

public class AdMobBannerViewHolder extends BaseAdRender {
    private FrameLayout rootView;
    protected RelativeLayout contentView;

    public AdMobBannerViewHolder(ViewGroup adContent, String tag) {
        super(adContent, tag);
        rootView = adView.findViewById(R.id.root);
        contentView = adView.findViewById(R.id.content_view);

    }

    @Override
    public void render(AdWrapper ad) {
        // Any tag that is not an AdView returns early, so the card keeps whatever it showed
        // before.
        if (ad == null || !(ad.getTag() instanceof AdView)) return;
        AdView bannerView = (AdView) ad.getTag();
        // A view can have only one parent, so the banner is detached before being added below;
        // removeAllViews also drops any other children of that old parent.
        if (bannerView.getParent() != null) {
            ((ViewGroup) bannerView.getParent()).removeAllViews();
        }

        applyDefaultStyle(ad, rootView);

        // AdSize is in dp, so both sides are converted to pixels to give the LayoutParams the
        // banner's own size.
        AdSize adSize = bannerView.getAdSize();
        int width = IoUtils.dpToPx(adSize.getWidth());
        int heigth = IoUtils.dpToPx(adSize.getHeight());

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, heigth);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        // The badge's ALIGN_START and ALIGN_TOP rules refer to the banner through this id.
        bannerView.setId(R.id.ad_real_view);

        ImageView adBadge = new ImageView(context);
        adBadge.setImageResource(R.drawable.ads_badge_grey);
        RelativeLayout.LayoutParams adBadgeParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        adBadgeParam.addRule(RelativeLayout.ALIGN_START, R.id.ad_real_view);
        adBadgeParam.addRule(RelativeLayout.ALIGN_TOP, R.id.ad_real_view);

        // Clearing first keeps a reused holder at one banner and one badge per render, and the
        // badge is added second so it draws over the banner.
        contentView.removeAllViews();
        int padding5dp = ViewUtils.getDimensionSize(R.dimen.common_5);
        contentView.setPadding(0, padding5dp, 0, padding5dp);
        contentView.addView(bannerView, layoutParams);
        contentView.addView(adBadge, adBadgeParam);

    }

    @Override
    public View createView(ViewGroup parent) {
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.ads_feed_common_banner_card, parent, false);
    }
}
