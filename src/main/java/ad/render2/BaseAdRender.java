/*
 * Base for ad renderers. The constructor stores the placement and the parent's Context, then asks
 * the subclass to build the root view. The protected helpers apply background colour, card styling
 * and cover sizing to that view.
 */
package ad.render2;

import com.bratelio.sticker.ads.base.AdStyleConfig;
import com.calrolin.common.utils.IoUtils;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import ads2.AdType;
import ads2.AdWrapper;

public abstract class BaseAdRender {

    protected Context context;
    protected String placement; //广告位
    protected View adView; // rootView引用

    public BaseAdRender(ViewGroup parent, String placement) {
        this.placement = placement;
        this.context = parent.getContext();
        // Runs last so that createView can read context and placement; adView itself is still null
        // while createView executes.
        this.adView = createView(parent);
    }

    // 抽象渲染逻辑
    public abstract void render(AdWrapper ad);

    // 获取rootView
    public View getView() {
        return adView;
    }

    // 抽象视图创建
    public abstract View createView(ViewGroup parent);

    // 通用样式应用逻辑
    protected void applyDefaultStyle(AdWrapper ad, FrameLayout container) {
        ad.getAdInfo().checkStyle();
        AdType nativeType = AdType.NATIVE;
        // Overwrites any background the inflated layout gave the root view.
        adView.setBackgroundColor(Color.parseColor("#FAF9F9"));
    }

    protected void applyCardBackground(AdWrapper ad, View adView) {
       AdCardUtils.applyPosterBackground(ad,adView);
    }

    protected void applyCardPadding(AdWrapper ad, View adView) {
        AdCardUtils.clearCardStyle(ad,adView);
    }

    /**
     * Sizes the cover to the placement's style (AdInfo.checkStyle); sizes of 0 keep the layout's.
     */
    protected void applyCoverStyle(AdWrapper ad, FrameLayout cover) {
        AdStyleConfig style = ad.getAdInfo() == null ? null : ad.getAdInfo().getStyleConfig();
        ViewGroup.LayoutParams lp = cover.getLayoutParams();
        if (style == null || lp == null) {
            return;
        }
        // Only positive values are applied. For example, widthDp 120 becomes IoUtils.dpToPx(120)
        // pixels, while a negative value also leaves the layout width untouched.
        if (style.getWidthDp() > 0) {
            lp.width = IoUtils.dpToPx(style.getWidthDp());
        }
        if (style.getHeightDp() > 0) {
            lp.height = IoUtils.dpToPx(style.getHeightDp());
        }
        // Reassigning the mutated params makes the view request a new layout with the new size.
        cover.setLayoutParams(lp);
    }

}
