/*
 * Turns a feed view type, the hash code of a render type string, back into that string by trying
 * each source constant. It then builds that provider's card: the text before the first colon picks
 * the A, V or MX holders, and a ":B_" marker or an icon native style picks the variant. The text
 * and image helpers fill card views and skip null views and empty values.
 */
package ad.binder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import ad.render2.BaseAdRender;
import adconfig.AdPlacementIds;
import ads.feed2.AdMobBannerViewHolder;
import ads.feed2.AdMobSmartIconViewHolder;
import ads.feed2.AdMobViewHolder;
import ads2.AdWrapper;
import ads2.NativeStyle;
import app.ad2.AdRenderer;
import app.ads3.BannerAdCard;
import app.ads3.NativeAdCard;
import bd.VungleBannerHolder;
import bd.VungleFeedHolder;
import bd.VungleSmartIconHolder;
import app.util.UriUtils;

/**
 * Picks the feed card for an ad by its render type (AdInfo.getRenderType(), passed as its
 * hashCode, the feed adapters' view type) and fills the common card views.
 */
public class AdViewBinder {

    /** The card for the render type, or null when the type has none or is blocked (AdPlacementIds). */
    public static BaseAdRender createRender(ViewGroup parent, int renderTypeHash) {
        // Only the listed constants can be recovered, so an unknown hash gives null and no card.
        String renderType = renderTypeOf(renderTypeHash);
        // SOURCE_7 is recognised but still gets no card.
        if (renderType == null || renderType.equals(AdPlacementIds.SOURCE_7)) {
            return null;
        }
        // Every render type must contain a colon. For example, "V:B_x" gives provider "V", and the
        // ":B_" check makes it a banner holder.
        String provider = renderType.substring(0, renderType.indexOf(':'));
        boolean banner = renderType.contains(":B_");
        NativeStyle style = AdPlacementIds.getNativeStyle(renderType);
        // Icon, large icon and smart icon styles share the smart-icon holder, and any other style,
        // including null, gets the regular holder.
        boolean iconStyle = style == NativeStyle.ICON || style == NativeStyle.LARGE_ICON || style == NativeStyle.SMART_ICON;
        switch (provider) {
            case "A":
                if (banner) return new AdMobBannerViewHolder(parent, renderType);
                return iconStyle ? new AdMobSmartIconViewHolder(parent, renderType) : new AdMobViewHolder(parent, renderType);
            case "V":
                if (banner) return new VungleBannerHolder(parent, renderType);
                return iconStyle ? new VungleSmartIconHolder(parent, renderType) : new VungleFeedHolder(parent, renderType);
            case "MX":
                // For MX only banner versus native matters, and the icon style is not consulted.
                return banner ? new BannerAdCard(parent, renderType) : new NativeAdCard(parent, renderType);
            default:
                // An unknown provider gives null, the same result as an unknown hash.
                return null;
        }
    }

    public static BaseAdRender create(ViewGroup parent, int renderTypeHash) {
        return createRender(parent, renderTypeHash);
    }

    private static String renderTypeOf(int hash) {
        for (String type : new String[]{
                AdPlacementIds.SOURCE_1, AdPlacementIds.SOURCE_2, AdPlacementIds.SOURCE_3, AdPlacementIds.SOURCE_4,
                AdPlacementIds.SOURCE_5, AdPlacementIds.SOURCE_6, AdPlacementIds.SOURCE_7, AdPlacementIds.SOURCE_8,
                AdPlacementIds.SOURCE_9, AdPlacementIds.SOURCE_10, AdPlacementIds.SOURCE_11, AdPlacementIds.SOURCE_12,
                AdPlacementIds.SOURCE_13, AdPlacementIds.SOURCE_14, AdPlacementIds.SOURCE_15, AdPlacementIds.SOURCE_16,
                AdPlacementIds.SOURCE_17, AdPlacementIds.SOURCE_18, AdPlacementIds.SOURCE_19, AdPlacementIds.SOURCE_20,
                AdPlacementIds.SOURCE_21, AdPlacementIds.SOURCE_22, AdPlacementIds.SOURCE_23, AdPlacementIds.SOURCE_24,
                AdPlacementIds.SOURCE_25, AdPlacementIds.SOURCE_26, AdPlacementIds.SOURCE_27, AdPlacementIds.SOURCE_28,
                AdPlacementIds.SOURCE_29, AdPlacementIds.SOURCE_30, AdPlacementIds.SOURCE_31}) {
            // String.hashCode is fixed by the language, so it gives the same value the adapters
            // used as the view type. If two constants had the same hash, the first one listed
            // would win.
            if (type.hashCode() == hash) {
                return type;
            }
        }
        return null;
    }

    /** Shows the text, or hides the view when there is none. */
    public static void bindText(String text, TextView textView) {
        if (textView == null) {
            return;
        }
        // Null or empty text hides the view with GONE so it takes no space in the card. A later
        // non-empty text makes it visible again.
        if (TextUtils.isEmpty(text)) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setVisibility(View.VISIBLE);
            textView.setText(text);
        }
    }

    public static void loadIcon(SimpleDraweeView view, String url) {
        // Icons are loaded the same way as any other image.
        loadImage(view, url);
    }

    public static void loadImage(SimpleDraweeView view, String url) {
        // A missing view or empty url leaves whatever image the view already shows.
        if (view == null || TextUtils.isEmpty(url)) {
            return;
        }
        view.setImageURI(UriUtils.toUri(url));
    }

    // The names some screens call the binder by.

    public static BaseAdRender bind(ViewGroup parent, int renderTypeHash) {
        return createRender(parent, renderTypeHash);
    }

    /** Renders a full ad (banner, interstitial, reward) the way AdRenderer picks its renderer. */
    public static void bind(Context context, ViewGroup container, View parent, AdWrapper ad, String location) {
        // Unlike the other bind overload, this renders straight into the container and returns
        // nothing.
        AdRenderer.render(context, container, parent, ad, location);
    }
}
