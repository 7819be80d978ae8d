/*
 * Places a cached banner view into a host frame at the size from the ad's config, centers it, and
 * releases that view in bindSticker; isStickerShown accepts only a MintegralDefaultConfig wrapper
 * whose tag is an MBBannerView.
 */
package ad.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.mbridge.msdk.out.BannerSize;
import com.mbridge.msdk.out.MBBannerView;

import ads2.AdWrapper;
import app.ads.mintegral.MintegralAdConfig;
import app.ads.mintegral.MintegralDefaultConfig;
import app.ui2.BaseStickerBinder;
import com.calrolin.common.utils.IoUtils;

public class BannerAdapter extends BaseStickerBinder {
  @Override
  public void bindAd(Context context, ViewGroup stickerFrame, View closeButton, AdWrapper cachedAd, String tag) {
    MBBannerView bannerView = (MBBannerView) cachedAd.getTag();
    // addView rejects a child that already has a parent, so the banner is detached first by
    // clearing its old parent, which drops every child that parent holds.
    if (bannerView.getParent() != null) {
      ((ViewGroup) bannerView.getParent()).removeAllViews();
    }
    stickerFrame.removeAllViews();

    BannerSize size = ((MintegralAdConfig) cachedAd.getAdInfo()).getBannerSize2();
    // Width and height come from the config in dp and are converted to pixels; passing generic
    // params lets the frame turn them into its own params type.
    stickerFrame.addView(bannerView, new ViewGroup.LayoutParams(IoUtils.dpToPx(size.getWidth()), IoUtils.dpToPx(size.getHeight())));

    ViewGroup.LayoutParams adViewLp = bannerView.getLayoutParams();
    // Centering is set only for frame, relative and linear params; any other params type leaves
    // the banner at its default position.
    if (adViewLp instanceof FrameLayout.LayoutParams) {
      ((FrameLayout.LayoutParams) adViewLp).gravity = Gravity.CENTER;
    } else if (adViewLp instanceof RelativeLayout.LayoutParams) {
      ((RelativeLayout.LayoutParams) adViewLp).addRule(RelativeLayout.CENTER_IN_PARENT);
    } else if (adViewLp instanceof LinearLayout.LayoutParams) {
      ((LinearLayout.LayoutParams) adViewLp).gravity = Gravity.CENTER;
    }

    // Requests a new layout so the changed gravity or rule takes effect.
    stickerFrame.requestLayout();
  }

  @Override
  public void bindSticker(AdWrapper wrapper) {
    ((MBBannerView) wrapper.getTag()).release();
  }

  @Override
  public boolean isStickerShown(AdWrapper ad) {
    return ad instanceof MintegralDefaultConfig && ad.getTag() instanceof MBBannerView;
  }
}
