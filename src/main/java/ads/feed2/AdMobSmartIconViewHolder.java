/*
 * Extends the native-ad holder by picking an icon, smart-icon or large-icon layout from the
 * placement's native style, and changes binding only for SMART_ICON. In that style, after the
 * parent binds a NativeAd, bindNativeAd hides the cover image, removes the title, message and
 * cover backgrounds, adds a grey badge beside the title and gives the button its own background.
 * When render has no ad, bindExtras blanks those same views with the placeholder colour and hides
 * the custom-format view.
 */
package ads.feed2;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.ads.nativead.NativeAdView;
import com.style.sticker.R;

import ads2.AdWrapper;
import ads2.NativeStyle;
import adconfig.AdPlacementIds;
import ads4.AdViewUtils;

public class AdMobSmartIconViewHolder extends AdMobViewHolder {

    /**
     * Placeholder state for an empty card: each view is skipped if the layout lacks it. Clearing
     * compound drawables removes the badge set in bindNativeAd, and removing cover children drops
     * the previous MediaView.
     */
    private void clearAdViews(NativeAdView adView2) {
        TextView tvTitle = adView2.findViewById(androidx.media.R.id.title);
        if (tvTitle != null) {
            tvTitle.setBackgroundResource(R.color.ads_common_bg);
            tvTitle.setCompoundDrawables(null, null, null, null);
            tvTitle.setText("");
        }

        TextView tvMessage = adView2.findViewById(com.applovin.sdk.R.id.message);
        if (tvMessage != null) {
            tvMessage.setBackgroundResource(R.color.ads_common_bg);
            tvMessage.setText("");
        }
        TextView btStereo = adView2.findViewById(R.id.btn_stereo);
        if (btStereo != null) {
            btStereo.setBackgroundResource(R.color.ads_common_bg);
            btStereo.setText("");
        }

        FrameLayout coverLayout = adView2.findViewById(R.id.cover_layout);
        if (coverLayout != null) {
            coverLayout.removeAllViews();
            coverLayout.setBackgroundResource(R.color.ads_common_bg);
        }

        View smartAdBadge = adView2.findViewById(R.id.feed_ad_badge);
        if (smartAdBadge != null)
            smartAdBadge.setVisibility(View.GONE);
    }

    @Override
    protected int getLayoutRes() {
        // ICON and SMART_ICON each have their own layout, and every other style falls back to the
        // large-icon card. The parent constructor calls this, so it can depend only on state set
        // by the base class before then.
        return AdPlacementIds.getNativeStyle(placement) == NativeStyle.ICON ? R.layout.ads_feed_admob_unified_icon_card : AdPlacementIds.getNativeStyle(placement) == NativeStyle.SMART_ICON ? R.layout.ads_feed_admob_unified_smart_icon_card : R.layout.ads_feed_admob_unified_large_icon_card;
    }

    @Override
    protected void bindNativeAd(AdWrapper ad, NativeAdView adView2) {
        super.bindNativeAd(ad, adView2);
        // Layouts other than smart-icon keep the parent's binding unchanged.
        if (!isSmartIcon()) return;
        if (adView2.findViewById(R.id.coverimage) != null)
            adView2.findViewById(R.id.coverimage).setVisibility(View.GONE);
        TextView tvTitle = adView2.findViewById(androidx.media.R.id.title);
        if (tvTitle != null) {

            tvTitle.setBackground(null);
            // The badge goes in the end (right) drawable slot, after the headline text.
            tvTitle.setCompoundDrawables(
                    null,
                    null,
                    AdViewUtils.getDrawable(context, R.drawable.ads_badge_grey),
                    null);
        }
        TextView tvMessage = adView2.findViewById(com.applovin.sdk.R.id.message);
        if (tvMessage != null) {
            tvMessage.setBackground(null);
        }
        TextView btStereo = adView2.findViewById(R.id.btn_stereo);
        if (btStereo != null) {
            btStereo.setBackgroundResource(R.drawable.ads_feed_stero_button_bg);
        }

        FrameLayout coverLayout = adView2.findViewById(R.id.cover_layout);
        if (coverLayout != null) {

            coverLayout.setBackground(null);
        }
    }

    @Override
    protected void bindExtras(NativeAdView adView2, FrameLayout adContent) {
        // Only the smart-icon style shows a placeholder instead of an ad; other styles leave the
        // card as it was.
        if (!isSmartIcon()) return;
        clearAdViews(adView2);
        // Hides the custom-format child so only the blanked native view remains visible.
        customView.setVisibility(View.GONE);
    }


    public AdMobSmartIconViewHolder(ViewGroup adContent, String tag) {
        super(adContent, tag);

    }

    private boolean isSmartIcon() {
        return AdPlacementIds.getNativeStyle(placement) == NativeStyle.SMART_ICON;
    }
}
