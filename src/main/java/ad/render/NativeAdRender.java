/*
 * Builds the on-screen view for a Facebook native ad. parent's content is replaced with a
 * NativeAdLayout, and native_ad_layout_1 is inflated into it. The title, body, social context,
 * call to action and sponsored label are filled from the NativeAd in the wrapper's tag. The view
 * is then registered so the SDK handles media and clicks. bindSticker destroys the ad, and
 * isStickerShown checks that the wrapper carries a NativeAd.
 */
package ad.render;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.AdOptionsView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.style.sticker.R;

import ads2.AdWrapper;

import ads.banner.AdPlaceholder;

import app.ui2.BaseStickerBinder;

import java.util.ArrayList;
import java.util.List;

public class NativeAdRender extends BaseStickerBinder {

    @Override
    public void bindAd(Context context, ViewGroup parent, View view, AdWrapper wrapper, String type) {
        NativeAd nativeAd = (NativeAd) wrapper.getTag();
        parent.removeAllViews();
        NativeAdLayout nativeAdLayout = new NativeAdLayout(context);
        parent.addView(nativeAdLayout);
        // Any earlier registration of this ad is dropped first, so binding the same NativeAd into
        // a new layout does not leave it tied to a previous view.
        nativeAd.unregisterView();

        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated with attachToRoot false so the NativeAdLayout supplies layout params, then
        // added explicitly on the next line.
        LinearLayout adView = (LinearLayout) inflater.inflate(R.layout.native_ad_layout_1, nativeAdLayout, false);
        nativeAdLayout.addView(adView);

        LinearLayout adChoicesContainer = adView.findViewById(R.id.ad_choices_container);
        // The choices container is cleared before the AdOptionsView is added, so a rebind shows a
        // single options icon.
        AdOptionsView adOptionsView = new AdOptionsView(context, nativeAd, nativeAdLayout);
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);

        MediaView nativeAdIcon = adView.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
        MediaView nativeAdMedia = adView.findViewById(R.id.native_ad_media);
        TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);
        TextView nativeAdBody = adView.findViewById(R.id.native_ad_body);
        TextView sponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);
        Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);

        // Setting the Text.
        nativeAdTitle.setText(nativeAd.getAdvertiserName());
        nativeAdBody.setText(nativeAd.getAdBodyText());
        nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
        // INVISIBLE, not GONE, keeps the button's space, so the layout does not shift for an ad
        // without a call to action.
        nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
        sponsoredLabel.setText(nativeAd.getSponsoredTranslation());

        // Only the title and the call-to-action button are handed to the SDK as clickable views.
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);

        // Registration comes last, after every field is filled; nativeAdMedia receives the media
        // and nativeAdIcon the icon.
        nativeAd.registerViewForInteraction(adView, nativeAdMedia, nativeAdIcon, clickableViews);
    }

    @Override
    public void bindSticker(AdWrapper wrapper) {
        NativeAd nativeAd = (NativeAd) wrapper.getTag();
        nativeAd.destroy();
    }

    @Override
    public boolean isStickerShown(AdWrapper wrapper) {
        return wrapper instanceof AdPlaceholder && wrapper.getTag() instanceof NativeAd;
    }
}
