/*
 * Fills a caller-supplied native ad layout with a Pangle native ad's title, description, button
 * text, icon and media view. It then registers the layout with the SDK for clicks and impressions
 * and puts it into the container. The SDK's click and show callbacks are forwarded to AdManager
 * with the same wrapper, so reporting depends on this registration. The button, icon and media
 * host are each optional in the layout.
 */
package ads.render;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.api.nativeAd.PAGImageItem;
import com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeAd;
import com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeAdData;
import com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeAdInteractionListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.style.sticker.R;
import com.bratelio.sticker.ads.widget.RectFrameLayout;

import ad.manager.AdManager;
import ads.banner2.BannerAdConfig;
import ads2.AdWrapper;
import app.ui2.BaseStickerBinder;
import app.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class NativeAdRender extends BaseStickerBinder {

    @Override
    public void bindAd(Context context, ViewGroup container, View normalLayout, final AdWrapper adWrapper, String adPlace) {
        PAGNativeAd nativeAd = (PAGNativeAd) adWrapper.getTag();
        PAGNativeAdData adData = nativeAd.getNativeAdData();
        RectFrameLayout rectFrameLayout = normalLayout.findViewById(R.id.rect_frame_layout);
        if (rectFrameLayout != null) {
            // Unless StringUtils.isSameReference matches the frame's tag with "quit", the frame is
            // given the fixed ratio; a matching frame keeps its own.
            if (!StringUtils.isSameReference(rectFrameLayout.getTag(), "quit")) {
                rectFrameLayout.setRatio(0.5235602F);
            }
        }
        // clickViews become the ad's clickable area and ctaViews its call-to-action views. Each
        // list stays empty when its view is missing from the layout.
        List<View> clickViews = new ArrayList<>();
        List<View> ctaViews = new ArrayList<>();
        TextView title = normalLayout.findViewById(androidx.media.R.id.title);
        bindText(adData.getTitle(), title);
        TextView message = normalLayout.findViewById(com.applovin.sdk.R.id.message);
        bindText(adData.getDescription(), message);
        TextView btn = normalLayout.findViewById(R.id.btn_stereo);
        bindText(adData.getButtonText(), btn);
        if (btn != null) {
            ctaViews.add(btn);
        }
        // The icon is loaded only when both the view exists and the ad supplies an icon item;
        // otherwise the view is left as it was.
        SimpleDraweeView icon = normalLayout.findViewById(androidx.media.R.id.icon);
        if (icon != null) {
            PAGImageItem adLogo = adData.getIcon();
            if (adLogo != null) {
                bindImage(adLogo.getImageUrl(), icon, null, false);
            }
        }
        FrameLayout contentLayout = normalLayout.findViewById(R.id.cover_layout);
        if (contentLayout != null) {
            clickViews.add(contentLayout);
            // Clearing the host first means a reused layout holds only the current ad's media view
            // rather than stacking views from earlier binds.
            contentLayout.removeAllViews();
            contentLayout.addView(adData.getMediaView());
        }
        // Registration comes after binding because it takes the filled click lists. normalLayout
        // is cast to ViewGroup, so the layout passed in must be one.
        nativeAd.registerViewForInteraction((ViewGroup) normalLayout, clickViews, ctaViews, null, new PAGNativeAdInteractionListener() {
            @Override
            public void onAdClicked() {
                // Every click callback from the SDK is reported for this wrapper; no filtering
                // happens here.
                AdManager.getInstance().reportClick(adWrapper);
            }

            @Override
            public void onAdShowed() {
                AdManager.getInstance().reportShow(adWrapper);
            }

            @Override
            public void onAdDismissed() {
            }
        });
        // The layout replaces any earlier child of the container only after registration has
        // finished.
        container.removeAllViews();
        container.addView(normalLayout);
    }

    @Override
    public void bindSticker(AdWrapper adWrapper) {
    }

    @Override
    public boolean isStickerShown(AdWrapper adWrapper) {
        return (adWrapper instanceof BannerAdConfig) && (adWrapper.getTag() instanceof PAGNativeAd);
    }
}
