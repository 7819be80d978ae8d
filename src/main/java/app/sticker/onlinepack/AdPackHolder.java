/*
 * Shows an ad inside a list row and avoids rebuilding it when the same ad is bound again. bindAd
 * clears the ad container and asks AdViewBinder for a renderer that matches the ad's render type.
 * It then renders the ad, adds the renderer's view and records the hash of the ad's tag in
 * lastAdHash, which isSameAd compares against on the next bind.
 */
package app.sticker.onlinepack;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.style.sticker.R;

import ads2.AdInfo;
import ads2.AdWrapper;

import ads3.AdRequestConfig;

import ad.render2.BaseAdRender;

import ad.binder.AdViewBinder;

public class AdPackHolder extends BaseStickerHolder {
    private ViewGroup adParent;
    /**
     * Hash of the tag of the last ad rendered here; it stays 0 until the first successful render.
     */
    private int lastAdHash;

    public AdPackHolder(@NonNull View itemView) {
        super(itemView);
        adParent = itemView.findViewById(R.id.ad_parent);
    }

    private boolean isSameAd(AdWrapper ad) {
        if (ad != null && ad.getTag() != null) {
            return ad.getTag().hashCode() == lastAdHash;
        }
        return false;
    }

    private void rememberAd(AdWrapper ad) {
        if (ad == null || ad.getTag() == null) {
            return;
        }
        lastAdHash = ad.getTag().hashCode();
    }

    public void bindAd(AdWrapper ad) {
        // An AdRequestConfig always re-renders, while any other non-null ad re-renders only when
        // its tag hash differs from the remembered one.
        if (ad instanceof AdRequestConfig || (ad != null && !isSameAd(ad))) {
            adParent.removeAllViews();
            AdInfo adInfo = ad.getAdInfo();
            if (adInfo == null)
                return;

            BaseAdRender render = AdViewBinder.createRender(adParent, adInfo.getRenderType().hashCode());
            if (render == null) {
                return;
            }
            render.render(ad);
            adParent.addView(render.getView());
            rememberAd(ad);
        }
    }
}
