/*
 * Places a Facebook AdView, carried in an AdWrapper's tag, into a parent container and centers it.
 * bindSticker destroys that view. isStickerShown checks that a wrapper is an AdPlaceholder holding
 * an AdView. bindAd and bindSticker cast the tag to AdView without checking, so they rely on a
 * wrapper that passes that test.
 */
package ad.render;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.facebook.ads.AdView;

import ads2.AdWrapper;

import ads.banner.AdPlaceholder;

import app.ui2.BaseStickerBinder;

public class BannerAdRender extends BaseStickerBinder {

    @Override
    public void bindAd(Context context, ViewGroup parent, View view, AdWrapper wrapper, String type) {
        AdView adView = (AdView) wrapper.getTag();
        // A View can have only one parent, so the banner is detached from its old container before
        // it is added here; removeAllViews clears every child of that old container, not only the
        // banner.
        if (adView.getParent() != null) {
            ((ViewGroup) adView.getParent()).removeAllViews();
        }
        // Index 0 makes the banner the first child of parent, ahead of any children it already
        // has.
        parent.addView(adView, 0);
        // The params are whatever addView left on the banner; only FrameLayout, RelativeLayout and
        // LinearLayout params are centered, and any other kind is left as it is.
        ViewGroup.LayoutParams params =  adView.getLayoutParams();
        if (params instanceof FrameLayout.LayoutParams) {
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams)params;
            lp.gravity = Gravity.CENTER;
        } else if (params instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)params;
            lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        } else if (params instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)params;
            lp.gravity = Gravity.CENTER;
        }
        // A new layout pass is requested so the changed gravity or rule takes effect.
        parent.requestLayout();
    }

    @Override
    public void bindSticker(AdWrapper wrapper) {
        AdView adView = (AdView) wrapper.getTag();
        adView.destroy();
    }

    @Override
    public boolean isStickerShown(AdWrapper wrapper) {
        return wrapper instanceof AdPlaceholder && wrapper.getTag() instanceof AdView;
    }
}
