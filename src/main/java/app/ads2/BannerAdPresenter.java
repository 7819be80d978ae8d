/*
 * Places an AppLovin MaxAdView, carried as the AdWrapper tag, into a container, and destroys it on
 * request. bindAd does all its view work inside a UiTask posted through ThreadUtils. It sizes the
 * banner from its BannerSize and the context, centres it for the container's layout type, then
 * reports the impression to AdManager. isStickerShown matches wrappers that are NativeAdBase with
 * a MaxAdView tag.
 */
package app.ads2;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.sdk.AppLovinSdkUtils;
import com.calrolin.common.utils.IoUtils;
import app.util.ThreadUtils;

import task.UiTask;

import ad.manager.AdManager;

import ads.applovin.NativeAdBase;

import ads2.AdWrapper;
import ads2.BannerSize;

import app.ui2.BaseStickerBinder;

public class BannerAdPresenter extends BaseStickerBinder {

    @Override
    public void bindSticker(AdWrapper wrapper) {
        // Destroys the banner view held as the wrapper tag; the tag must be a MaxAdView or the
        // cast throws.
        MaxAdView adView = (MaxAdView) wrapper.getTag();
        adView.destroy();
    }

    @Override
    public void bindAd(Context context, ViewGroup container, View customView, AdWrapper wrapper, String title) {
        ThreadUtils.runOnUiThread(new UiTask() {
            @Override
            public void run() {
                MaxAdView adView = (MaxAdView) wrapper.getTag();

                // Clear the previous parent of the ad view (if any)
                if (adView.getParent() != null) {
                    // A view can have only one parent, so the banner is detached first;
                    // removeAllViews also empties every other child of that old parent.
                    ViewGroup parentView = (ViewGroup) adView.getParent();
                    parentView.removeAllViews();
                }

                int width = ViewGroup.LayoutParams.MATCH_PARENT;
                adView.setBackgroundColor(Color.WHITE);

                int height = 0;

                // A smart banner with an Activity context takes full width and the adaptive
                // height. With any other context the width is set to 0 and the height stays 0. A
                // fixed format uses the format size, so a 320 by 50 dp format becomes dp2px(320)
                // by dp2px(50).
                if (wrapper.getAdInfo().getBannerSize() == BannerSize.SMART_BANNER) {
                    if (context instanceof Activity) {
                        height = IoUtils.dp2px(MaxAdFormat.BANNER.getAdaptiveSize((Activity) context).getHeight());
                        adView.setExtraParameter("adaptive_banner", "true");
                    } else {
                        width = 0;
                    }
                } else {
                    AppLovinSdkUtils.Size size = adView.getAdFormat().getSize();
                    width = IoUtils.dp2px(size.getWidth());
                    height = IoUtils.dp2px(size.getHeight());
                }

                container.removeAllViews();
                container.addView(adView, new ViewGroup.LayoutParams(width, height));

                // addView converted the plain params into the container's own params type, which
                // is what lets these casts set centring; other container types keep their default
                // placement.
                ViewGroup.LayoutParams adViewPram = adView.getLayoutParams();

                if (adViewPram instanceof FrameLayout.LayoutParams) {
                    FrameLayout.LayoutParams params = ((FrameLayout.LayoutParams) adViewPram);
                    params.gravity = Gravity.CENTER;
                } else if (adViewPram instanceof RelativeLayout.LayoutParams) {
                    RelativeLayout.LayoutParams params = ((RelativeLayout.LayoutParams) adViewPram);
                    params.addRule(RelativeLayout.CENTER_IN_PARENT);
                } else if (adViewPram instanceof LinearLayout.LayoutParams) {
                    LinearLayout.LayoutParams params = ((LinearLayout.LayoutParams) adViewPram);
                    params.gravity = Gravity.CENTER;
                }

                // Needed because the params were changed after addView.
                container.requestLayout();

                AdManager.getInstance().onAdShown(wrapper);
            }
        }, 0L, 0L);
    }

    @Override
    public boolean isStickerShown(AdWrapper stickerAd) {
        return stickerAd instanceof NativeAdBase && stickerAd.getTag() instanceof MaxAdView;
    }
}
