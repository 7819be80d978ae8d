/*
 * Displays a loaded AdMob banner inside a caller's container and releases it afterwards. The
 * AdView travels in the wrapper's tag. isStickerShown accepts a wrapper only when that tag is an
 * AdView, bindAd re-parents the view into adContainer at its AdSize and centers it, and
 * bindSticker destroys it. bindAd and bindSticker cast the tag without checking, so they rely on
 * that match.
 */
package ads.render.admob;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdView;
import com.calrolin.common.utils.IoUtils;
import com.bratelio.sticker.ads.proxy.ActivityContextProxy;

import ads2.AdWrapper;
import ads.admob.AdmobRewardedAd;
import app.ui2.BaseStickerBinder;
import app.util2.Logger;

public class AdmobBannerRender extends BaseStickerBinder {
    @Override
    public void bindSticker(AdWrapper adWrapper) {
        // Tears the banner down: the tag is cast to AdView and destroyed, so the tag must hold an
        // AdView.
        Logger.d("AD.Render.AdmobBannerAdRender", "destroy [" + adWrapper.getPid() + "]");
        AdView adView = (AdView) adWrapper.getTag();
        adView.destroy();
    }

    @Override
    public void bindAd(final Context context, final ViewGroup adContainer,  final View adsContainer,   final AdWrapper adWrapper, String slot) {
        AdView adView = (AdView) adWrapper.getTag();

        // When the AdView was created on an ActivityContextProxy, the proxy is pointed at the
        // current Activity; a non-Activity context leaves the proxy unchanged.
        if(adView.getContext() instanceof ActivityContextProxy){
            if(context instanceof Activity) {
                ActivityContextProxy contextProxy = (ActivityContextProxy) adView.getContext();
                contextProxy.updateContext(context);
            }
        }

        // A view may have only one parent, and addView throws otherwise; this clears every child
        // of the old parent, not only the AdView.
        if(adView.getParent() != null){
            ((ViewGroup)adView.getParent()).removeAllViews();
        }

        if(adContainer.getChildCount() > 0){
            adContainer.removeAllViews();
        }
        // AdSize reports dp, so both sides are converted to pixels before the child is sized.
        int nWidth = IoUtils.dpToPx(adView.getAdSize().getWidth());
        int nHeight = IoUtils.dpToPx(adView.getAdSize().getHeight());

        adContainer.addView(adView, 0, new ViewGroup.LayoutParams(nWidth, nHeight));

        // 自适应居中显示
        final ViewGroup.LayoutParams layoutParams = adView.getLayoutParams();
        // addView was given plain ViewGroup.LayoutParams, which the container replaces with its
        // own generated type, so one branch matches for FrameLayout, RelativeLayout or
        // LinearLayout containers; any other container gets no centering.
        if (layoutParams instanceof FrameLayout.LayoutParams) {
            ((FrameLayout.LayoutParams)layoutParams).gravity = Gravity.CENTER;
        } else if (layoutParams instanceof RelativeLayout.LayoutParams) {
            ((RelativeLayout.LayoutParams)layoutParams).addRule(RelativeLayout.CENTER_IN_PARENT);
        } else if (layoutParams instanceof LinearLayout.LayoutParams) {
            ((LinearLayout.LayoutParams)layoutParams).gravity = Gravity.CENTER;
        }

        // Gravity and rules were changed after addView, so a new layout pass is requested.
        adContainer.requestLayout();
    }

    @Override
    public boolean isStickerShown(AdWrapper adWrapper) {
        return adWrapper instanceof AdmobRewardedAd && adWrapper.getTag() instanceof AdView;
    }
}
