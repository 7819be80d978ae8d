/*
 * Holds one feed ad slot. bindAd picks a render for the ad's render type, lets it render the
 * wrapper, and places the render's view in the ad_parent container. It remembers the hash of the
 * last ad object it showed, so binding the same ad again leaves the slot untouched.
 */
package sticker.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.style.sticker.R;

import ads2.AdInfo;
import ads2.AdWrapper;

import ad.render2.BaseAdRender;

import ad.binder.AdViewBinder;

public class FeedAdViewHolder extends BaseViewHolder {
    private ViewGroup adContainer;
    private int adHash;

    public FeedAdViewHolder(View view) {
        super(view);
        adContainer = view.findViewById(R.id.ad_parent);
    }

    private boolean isSameAd(AdWrapper wrapper) {
        return wrapper != null && wrapper.getTag() != null && wrapper.getTag().hashCode() == adHash;
    }

    private void rememberAd(AdWrapper wrapper) {
        if (wrapper != null && wrapper.getTag() != null) {
            adHash = wrapper.getTag().hashCode();
        }
    }

    public void bindAd(AdWrapper wrapper) {
        // A null wrapper, or one whose tag hash equals the last shown ad, returns early and keeps
        // the current view.
        if (wrapper == null || isSameAd(wrapper)) {
            return;
        }
        // The slot is cleared before the checks below, so a wrapper without AdInfo or without a
        // matching render leaves it empty and adHash unchanged.
        adContainer.removeAllViews();
        AdInfo adInfo = wrapper.getAdInfo();
        if (adInfo == null) {
            return;
        }
        // The render is chosen by the hash of the render-type string, not by the string itself.
        BaseAdRender render = AdViewBinder.createRender(adContainer, adInfo.getRenderType().hashCode());
        if (render == null) {
            return;
        }
        render.render(wrapper);
        adContainer.addView(render.getView());
        // Recorded only after a successful render, so a failed attempt is tried again when the
        // same ad is bound next.
        rememberAd(wrapper);
    }
}
