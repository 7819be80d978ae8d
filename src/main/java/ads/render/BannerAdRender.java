/*
 * Renders a Pangle banner ad by taking the SDK's banner view from the wrapper's tag and making it
 * the only child of the given container, centered when the container's layout params allow it. The
 * other overrides destroy the banner, and report whether a wrapper is a BannerAdConfig whose tag
 * is a banner ad.
 */
package ads.render;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bytedance.sdk.openadsdk.api.banner.PAGBannerAd;

import ads.banner2.BannerAdConfig;
import ads2.AdWrapper;
import app.ui2.BaseStickerBinder;

public class BannerAdRender extends BaseStickerBinder {

    @Override
    public void bindAd(Context context, ViewGroup container, View normalLayout, AdWrapper adWrapper, String adPlace) {
        // The tag must already hold a PAGBannerAd; any other type throws ClassCastException here.
        // When the SDK has no view yet, nothing is attached and the container keeps its old
        // children.
        PAGBannerAd bannerAd = (PAGBannerAd) adWrapper.getTag();
        View adView = bannerAd.getBannerView();
        if (null == adView) {
            return;
        }
        // A view may have only one parent, so the banner view is detached from any earlier host
        // first; otherwise addView throws IllegalStateException.
        if (null != adView.getParent()) {
            ((ViewGroup) adView.getParent()).removeAllViews();
        }
        container.removeAllViews();
        container.addView(adView);
        ViewGroup.LayoutParams params = adView.getLayoutParams();
        // The centering branch follows the runtime class of the params the view holds once added;
        // params of any other class leave the view uncentered.
        if (params instanceof FrameLayout.LayoutParams) {
            ((FrameLayout.LayoutParams) params).gravity = Gravity.CENTER;
        } else if (params instanceof RelativeLayout.LayoutParams) {
            ((RelativeLayout.LayoutParams) params).addRule(RelativeLayout.CENTER_IN_PARENT);
        } else if (params instanceof LinearLayout.LayoutParams) {
            ((LinearLayout.LayoutParams) params).gravity = Gravity.CENTER;
        }
        container.requestLayout();
    }

    @Override
    public void bindSticker(AdWrapper adWrapper) {
        PAGBannerAd bannerAd = (PAGBannerAd) adWrapper.getTag();
        // This hook ends the banner's life through the SDK's destroy call.
        bannerAd.destroy();
    }

    @Override
    public boolean isStickerShown(AdWrapper adWrapper) {
        return (adWrapper instanceof BannerAdConfig) && (adWrapper.getTag() instanceof PAGBannerAd);
    }
}
