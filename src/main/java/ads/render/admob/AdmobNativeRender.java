/*
 * Builds an AdMob native ad into a caller-supplied layout. bindAd wraps adView in a new
 * NativeAdView inserted into parentView and finds the asset views by id. It registers those views
 * with the NativeAdView, fills text and images from the NativeAd held in the wrapper's tag, adds a
 * MediaView to any cover layout, and finally calls setNativeAd. isStickerShown accepts only
 * wrappers whose tag is a NativeAd, and bindSticker destroys that NativeAd.
 */
package ads.render.admob;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.calrolin.common.utils.IoUtils;
import com.style.sticker.R;
import com.bratelio.sticker.ads.widget.RectFrameLayout;

import ads2.AdWrapper;
import ads.admob.AdmobRewardedAd;
import app.ui2.BaseStickerBinder;
import app.util.StringUtils;
import app.util2.Logger;
import ads.view.IconView;

import java.util.List;

public class AdmobNativeRender extends BaseStickerBinder {
    /**
     * Loads the same url twice: statically into coverimage_bg found under innerView, and through
     * loadImageAnimated into blur_bg found under parentView. Each load is skipped unless the view
     * found is a SimpleDraweeView, which also covers a missing id.
     */
    private void loadBackgroundImages(final Context context, final String url, String slot, final View parentView, final View innerView) {
        // 大图背景
        View coverimage = innerView.findViewById(R.id.coverimage_bg);
        if (coverimage instanceof SimpleDraweeView) {
            loadImage(context, url, (SimpleDraweeView) coverimage);
        }

        // 毛玻璃背景
        View blur_bg = parentView.findViewById(R.id.blur_bg);
        if (blur_bg instanceof SimpleDraweeView) {
            loadImageAnimated(context, url, (SimpleDraweeView) blur_bg, true);
        }
    }

    @Override
    public void bindSticker(AdWrapper adWrapper) {
        Logger.d("AD.Render.AdmobUnifiedAdRender", "destroy [" + adWrapper.getPid() + "]");
        NativeAd nativeAd = (NativeAd)adWrapper.getTag();

        nativeAd.destroy();
    }

    @Override
    @SuppressWarnings("NullableProblems")
    public void bindAd(final Context context, final ViewGroup parentView, final View adView,  final AdWrapper adWrapper, String slot) {
        NativeAd ad = (NativeAd) adWrapper.getTag();
        RectFrameLayout rectFrameLayout = (RectFrameLayout) adView.findViewById(R.id.rect_frame_layout);
        if (rectFrameLayout != null) {
            rectFrameLayout.setRatio(0.5235602f);
        }

        // 默认隐藏大图
        SimpleDraweeView coverimage = adView.findViewById(R.id.coverimage);
        if (null != coverimage) {
            coverimage.setVisibility(View.GONE);
        }

        // 判断是否需要大背景
        int index = 0;
        {
            View blur_bg = parentView.findViewById(R.id.blur_bg);
            if (null != blur_bg) {
                index = 1;
            }
        }

        NativeAdView nativeAdView = new NativeAdView(context);
        nativeAdView.setId(R.id.ad_real_view);
        parentView.addView(nativeAdView, index);

        // Read after addView, once parentView has assigned its default layout params; adView
        // copies that height and fills the width.
        int height = nativeAdView.getLayoutParams().height;
        nativeAdView.addView(adView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));

        // 标题 TextView
        final TextView titleView = nativeAdView.findViewById(androidx.media.R.id.title);
        if (titleView != null) {
            nativeAdView.setHeadlineView(titleView);
        }

        // 正文 TextView
        final TextView bodyView = nativeAdView.findViewById(com.applovin.sdk.R.id.message);
        if (bodyView != null) {
            nativeAdView.setBodyView(bodyView);
        }

        // 图标
        final SimpleDraweeView iconImage = nativeAdView.findViewById(androidx.media.R.id.icon);
        if (iconImage != null) {
            nativeAdView.setIconView(iconImage);
        }

        // 详情按钮
        final TextView buttonView = nativeAdView.findViewById(R.id.btn_stereo);
        if (buttonView != null) {
            nativeAdView.setCallToActionView(buttonView);
        }

        // 广告商
        final TextView advertiser = nativeAdView.findViewById(R.id.advertiser);
        // iconLayout is forced visible here; the no-icon branch below is the only place that hides
        // it again.
        final View iconLayout = nativeAdView.findViewById(R.id.icon_layout);
        if (iconLayout != null) {
            iconLayout.setVisibility(View.VISIBLE);
        }

        // 如果标签VIEW存在的话，填入合适的数值
        bindText(ad.getHeadline(), titleView);
        bindText(ad.getBody(), bodyView);
        bindText(ad.getCallToAction(), buttonView);
        bindText(ad.getAdvertiser(), advertiser);

        // An IconView gets bindImage with true, and any other non-null icon view gets it with
        // false. Only http or https URIs are loaded, so another scheme leaves the icon as it was.
        // With no icon or no URI, the icon and its layout are hidden.
        if (ad.getIcon() != null && ad.getIcon().getUri() != null && iconImage instanceof IconView) {
            String icon = ad.getIcon().getUri().toString();
            if (URLUtil.isNetworkUrl(icon)) {
                bindImage(icon, iconImage, iconLayout, true);
            }

        } else if (ad.getIcon() != null && ad.getIcon().getUri() != null && iconImage != null) {
            String icon = ad.getIcon().getUri().toString();
            if (URLUtil.isNetworkUrl(icon)) {
                bindImage(icon, iconImage, iconLayout, false);
            }
        }
        else if(iconImage != null){
            iconImage.setVisibility(View.GONE);

            if(iconLayout != null) {
                iconLayout.setVisibility(View.GONE);
            }
        }

        // 大广告图 ViewGroup
        FrameLayout coverLayout = adView.findViewById(R.id.cover_layout);
        if (null != coverLayout) {
            // The cover is resized only for a RectFrameLayout tagged "preview" whose media has a
            // positive aspect ratio (width over height). Its ratio is 1/aspect, held at 1 for
            // portrait media: 16:9 gives 1/1.778 = 0.5625, while 3:4 (0.75) gives 1. Landscape
            // media, aspect above 1, also gets 20 dp of top padding on cover_parent_layout; square
            // media gets ratio 1 and no padding.
            if (StringUtils.isSameReference(coverLayout.getTag(), "preview") && coverLayout instanceof RectFrameLayout && ad.getMediaContent() != null && ad.getMediaContent().getAspectRatio() > 0) {
                Logger.d("AD.Render.AdmobUnifiedAdRender", "native ad radio:" + ad.getMediaContent().getAspectRatio());
                RectFrameLayout rectFrameLayout1 = (RectFrameLayout)coverLayout;

                float radio = 1.0f / ad.getMediaContent().getAspectRatio();
                if (ad.getMediaContent().getAspectRatio() < 1) {
                    rectFrameLayout1.setRatio(1f);
                }
                else {
                    rectFrameLayout1.setRatio(radio);
                }

                FrameLayout coverParent = adView.findViewById(R.id.cover_parent_layout);
                if(ad.getMediaContent().getAspectRatio() > 1){
                    coverParent.setPadding(0,  IoUtils.dpToPx(20), 0,0);
                }
            }

            // Every cover layout found gets a MediaView scaled CENTER_INSIDE, whether or not the
            // preview resize above applied, and the MediaView is registered so the SDK renders
            // media into it.
            final MediaView mediaView = new MediaView(context);
            mediaView.setImageScaleType(ImageView.ScaleType.CENTER_INSIDE);
            coverLayout.addView(mediaView);

            nativeAdView.setMediaView(mediaView);
        }

        final List<NativeAd.Image> images = ad.getImages();
        // Only the first image is used, and only when its URI is non-null; its URL feeds both the
        // cover image and the background images.
        if (images != null && images.size() > 0 && images.get(0).getUri() != null) {
            String coverUrl = images.get(0).getUri().toString();

            // 大图
            loadImage(context, coverUrl, coverimage);

            // 背景
            loadBackgroundImages(context, coverUrl, slot, parentView, adView);
        }

        // 头部图标
        final SimpleDraweeView headerImage  = nativeAdView.findViewById(R.id.header_image);
        // The header image takes the icon's drawable directly rather than loading its URI.
        if(headerImage != null) {
            final NativeAd.Image icon = ad.getIcon();
            if (icon != null) {
                headerImage.setImageDrawable(icon.getDrawable());
            }
        }

        // Called last, after every asset view and the MediaView have been registered, so the ad is
        // bound to the complete view set.
        nativeAdView.setNativeAd(ad);
    }

    @Override
    public boolean isStickerShown(AdWrapper adWrapper) {
        return adWrapper instanceof AdmobRewardedAd && adWrapper.getTag() instanceof NativeAd;
    }
}
