/*
 * Binds a Vungle banner view, carried as the ad wrapper's tag, into a container. It detaches the
 * banner from any old parent, makes it the container's only child, and centres it for FrameLayout,
 * RelativeLayout or LinearLayout params; bindSticker destroys the banner.
 */
package ad.vungle;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.vungle.warren.VungleBanner;

import ads2.AdWrapper;
import ads3.AdRequestConfig;
import app.ui2.BaseStickerBinder;

public class VungleBannerRender extends BaseStickerBinder {

    @Override
    public void bindAd(Context context, ViewGroup viewGroup,
                       View view, AdWrapper ad, String scenes) {
        // The tag must be a VungleBanner or the cast throws; a null tag leaves the container
        // unchanged.
        VungleBanner vungleBanner = (VungleBanner) ad.getTag();
        if (vungleBanner == null) {
            return;
        }
        // A view can have only one parent, so the old parent is emptied first, which also drops
        // any sibling views it held.
        if ((vungleBanner.getParent() != null)) {
            ((ViewGroup) vungleBanner.getParent()).removeAllViews();
        }
        viewGroup.removeAllViews();
        viewGroup.addView(vungleBanner);

        // 设置布局参数居中显示
        ViewGroup.LayoutParams layoutParams = vungleBanner.getLayoutParams();
        // These params are the ones held after addView into the new container; any other param
        // type is left without centering.
        if (layoutParams instanceof FrameLayout.LayoutParams) {
            FrameLayout.LayoutParams frameLayoutParams = (FrameLayout.LayoutParams) layoutParams;
            frameLayoutParams.gravity = Gravity.CENTER;
        } else if (layoutParams instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams relativeLayoutParams = (RelativeLayout.LayoutParams) layoutParams;
            relativeLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        } else if (layoutParams instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams linearLayoutParams = (LinearLayout.LayoutParams) layoutParams;
            linearLayoutParams.gravity = Gravity.CENTER;
        }

        viewGroup.requestLayout();
    }

    /**
     * Uses the same cast as bindAd but with no null check, so the tag must be a non-null
     * VungleBanner here.
     */
    @Override
    public void bindSticker(AdWrapper ad) {
        ((VungleBanner) ad.getTag()).destroyAd();
    }

    @Override
    public boolean isStickerShown(AdWrapper ad) {
        return ad instanceof AdRequestConfig && ((AdRequestConfig) ad).getTag() instanceof VungleBanner;
    }
}
