/*
 * Builds the compact view for a Facebook native banner ad. parent's content is replaced with a
 * NativeAdLayout holding native_banner_ad_layout, and the title, social context, call to action
 * and sponsored label are filled from the NativeBannerAd in the wrapper's tag. The view is then
 * registered for clicks. Unlike the full native ad, this layout has no body text or media view.
 * bindSticker destroys the ad, and isStickerShown checks that the wrapper carries a
 * NativeBannerAd.
 */
package ad.render;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.AdOptionsView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeBannerAd;
import com.style.sticker.R;

import ads2.AdWrapper;

import ads.banner.AdPlaceholder;

import app.ui2.BaseStickerBinder;

import java.util.ArrayList;
import java.util.List;

public class NativeBannerAdRender extends BaseStickerBinder {

    @Override
    public void bindAd(Context context, ViewGroup parent, View view, AdWrapper wrapper, String type) {
        // parent is emptied and a fresh NativeAdLayout added before the ad is touched, so repeated
        // binds never stack layouts.
        parent.removeAllViews();
        NativeAdLayout nativeAdLayout = new NativeAdLayout(context);
        parent.addView(nativeAdLayout);
        NativeBannerAd nativeBannerAd = (NativeBannerAd) wrapper.getTag();
        // Releases any earlier binding of this ad to another view before it is registered again
        // below.
        nativeBannerAd.unregisterView();

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        LinearLayout adView = (LinearLayout) inflater.inflate(R.layout.native_banner_ad_layout, nativeAdLayout, false);
        nativeAdLayout.addView(adView);

        // In this layout the choices container is a RelativeLayout; the assigned type must match
        // native_banner_ad_layout or the lookup throws a ClassCastException.
        RelativeLayout adChoicesContainer = adView.findViewById(R.id.ad_choices_container);
        AdOptionsView adOptionsView = new AdOptionsView(context, nativeBannerAd, nativeAdLayout);
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);

        TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
        TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);
        TextView sponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);
        MediaView nativeAdIconView = adView.findViewById(R.id.native_icon_view);
        Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);
        nativeAdCallToAction.setText(nativeBannerAd.getAdCallToAction());
        // INVISIBLE keeps the button's space, so rows without a call to action keep the same
        // layout.
        nativeAdCallToAction.setVisibility(nativeBannerAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdTitle.setText(nativeBannerAd.getAdvertiserName());
        nativeAdSocialContext.setText(nativeBannerAd.getAdSocialContext());
        sponsoredLabel.setText(nativeBannerAd.getSponsoredTranslation());

        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);

        // This overload takes only an icon view, since the layout has no media view; the title and
        // the button are the clickable views.
        nativeBannerAd.registerViewForInteraction(adView, nativeAdIconView, clickableViews);
    }

    @Override
    public void bindSticker(AdWrapper wrapper) {
        NativeBannerAd nativeBannerAd = (NativeBannerAd) wrapper.getTag();
        nativeBannerAd.destroy();
    }

    @Override
    public boolean isStickerShown(AdWrapper wrapper) {
        return wrapper instanceof AdPlaceholder && wrapper.getTag() instanceof NativeBannerAd;
    }
}
