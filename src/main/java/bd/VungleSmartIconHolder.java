/*
 * Extends the feed holder for icon-style placements by picking the native-ad layout from the
 * placement's NativeStyle. Only SMART_ICON gets extra work: restyling after each native bind, and
 * a blanked placeholder when render has no ad. Other styles keep the parent's behaviour apart from
 * the layout choice.
 */
package bd;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import ads2.AdWrapper;
import ads2.NativeStyle;

import ads4.AdViewUtils;

import androidx.media.R;

import com.google.android.gms.ads.nativead.NativeAdView;

import adconfig.AdPlacementIds;

public class VungleSmartIconHolder extends VungleFeedHolder {
    public VungleSmartIconHolder(ViewGroup parent, String placement) {
        super(parent, placement);
    }

    @Override
    protected int getUnifiedLayoutRes() {
        // Runs from the parent constructor, so it sees only inherited state such as placement; any
        // style other than ICON or SMART_ICON, null included, gets the large-icon layout.
        if (AdPlacementIds.getNativeStyle(placement) == NativeStyle.ICON) {
            return com.style.sticker.R.layout.ads_feed_vungle_unified_icon_card;
        } else if (AdPlacementIds.getNativeStyle(placement) == NativeStyle.SMART_ICON) {
            return com.style.sticker.R.layout.ads_feed_vungle_unified_smart_icon_card;
        }
        return com.style.sticker.R.layout.ads_feed_vungle_unified_large_icon_card;
    }

    @Override
    protected void bindNativeAd(AdWrapper adWrapper, NativeAdView unifiedAdView) {
        // The parent binding runs first so the changes below override what it set; non-smart
        // styles stop right after it.
        super.bindNativeAd(adWrapper, unifiedAdView);
        if (!isSmartIconStyle()) {
            return;
        }

        if (unifiedAdView.findViewById(com.style.sticker.R.id.coverimage) != null) {
            unifiedAdView.findViewById(com.style.sticker.R.id.coverimage).setVisibility(View.GONE);
        }

        // Removes the placeholder backgrounds that clearAdTextViews sets for the empty state, so a
        // card that was blank looks normal once an ad arrives; the title also gets the ad badge as
        // its end drawable.
        TextView title = (TextView) unifiedAdView.findViewById(R.id.title);
        if (title != null) {
            title.setBackground(null);
            title.setCompoundDrawables(null, null,
                    AdViewUtils.getDrawable(context, com.style.sticker.R.drawable.ads_badge_grey), null);
        }

        TextView body = (TextView) unifiedAdView.findViewById(com.applovin.sdk.R.id.message);
        if (body != null) {
            body.setBackground(null);
        }

        TextView button = (TextView) unifiedAdView.findViewById(com.style.sticker.R.id.btn_stereo);
        if (button != null) {
            // The button gets its own background back in place of the placeholder colour.
            button.setBackgroundResource(com.style.sticker.R.drawable.ads_feed_stero_button_bg);
        }
        FrameLayout coverLayout = (FrameLayout) unifiedAdView.findViewById(com.style.sticker.R.id.cover_layout);
        if (coverLayout != null) {
            coverLayout.setBackground(null);
        }
    }

    @Override
    protected void onBindExtras(NativeAdView unifiedAdView, FrameLayout contentLayout) {
        // Only SMART_ICON cards are blanked; other styles leave the no-ad card as it was.
        if (!isSmartIconStyle()) {
            return;
        }

        clearAdTextViews(unifiedAdView);
        FrameLayout customLayout = this.customAdLayout;
        // Hides the custom-format frame so only the blanked native layout stays visible in the
        // empty card.
        customLayout.setVisibility(View.GONE);
    }

    private void clearAdTextViews(NativeAdView adView) {
        // Each text view gets the common background colour and empty text, the cover frame loses
        // its media view, and the ad badge is hidden; every lookup is null-checked because the
        // chosen layout may lack some of these views.
        TextView title = (TextView) adView.findViewById(R.id.title);
        if (title != null) {
            title.setBackgroundResource(com.style.sticker.R.color.ads_common_bg);
            title.setCompoundDrawables(null, null, null, null);
            title.setText("");
        }

        TextView body = (TextView) adView.findViewById(com.applovin.sdk.R.id.message);
        if (body != null) {
            body.setBackgroundResource(com.style.sticker.R.color.ads_common_bg);
            body.setText("");
        }

        TextView button = (TextView) adView.findViewById(com.style.sticker.R.id.btn_stereo);
        if (button != null) {
            button.setBackgroundResource(com.style.sticker.R.color.ads_common_bg);
            button.setText("");
        }

        FrameLayout coverLayout = (FrameLayout) adView.findViewById(com.style.sticker.R.id.cover_layout);
        if (coverLayout != null) {
            coverLayout.removeAllViews();
            coverLayout.setBackgroundResource(com.style.sticker.R.color.ads_common_bg);
        }

        View adBadge = adView.findViewById(com.style.sticker.R.id.feed_ad_badge);
        if (adBadge != null) {
            adBadge.setVisibility(View.GONE);
        }
    }

    private boolean isSmartIconStyle() {
        return AdPlacementIds.getNativeStyle(placement) == NativeStyle.SMART_ICON;
    }
}
