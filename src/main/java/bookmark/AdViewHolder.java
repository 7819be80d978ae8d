/*
 * Shows one rendered ad in a list row's ad_parent container. bindAd clears the container and gets
 * a renderer from AdViewBinder by the hash of the ad's render type. It then renders the ad, adds
 * the renderer's view and stores the hash of the ad's tag, so binding the same ad again does
 * nothing.
 */
package bookmark;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import ad.render2.BaseAdRender;
import ads2.AdInfo;
import ads2.AdWrapper;
import app.ui.item.BaseItemHolder;

import com.style.sticker.R;

import ad.binder.AdViewBinder;

public class AdViewHolder extends BaseItemHolder {

    private ViewGroup adContainer;
    /**
     * Hash of the tag of the last ad that was fully rendered; it stays 0 until the first one.
     */
    private int adHashCode;

    public AdViewHolder(@NonNull View itemView) {
        super(itemView);
        this.adContainer = itemView.findViewById(R.id.ad_parent);
    }

    private boolean isSameAd(AdWrapper ad) {
        return ad != null && ad.getTag() != null && ad.getTag().hashCode() == adHashCode;
    }

    private void rememberAd(AdWrapper ad) {
        if (ad != null && ad.getTag() != null) {
            adHashCode = ad.getTag().hashCode();
        }
    }

    public void bindAd(AdWrapper ad) {
        if (ad == null || isSameAd(ad)) {
            return;
        }

        adContainer.removeAllViews();

        AdInfo adInfo = ad.getAdInfo();
        if (adInfo == null) {
            return;
        }

        BaseAdRender render = AdViewBinder.createRender(adContainer, adInfo.getRenderType().hashCode());
        if (render == null) {
            return;
        }

        render.render(ad);
        adContainer.addView(render.getView());

        // This is stored only after a render succeeds, so a bind that returned early is tried
        // again on the next bind.
        rememberAd(ad);
    }

}
