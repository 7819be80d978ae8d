package adprovider;

import android.content.Context;

import ads2.AdInfo;
import ads2.AdWrapper;

import app.ads.callback.FullScreenAdListener;

import java.util.Map;

public abstract class AdProvider {
    private FullScreenAdListener listener;

    public abstract AdResult createAd(Context appContext, AdInfo adInfo2);

    /**
     * Forwarded only when markClosed() returns true. With no listener the event is dropped.
     */
    public void dispatchLoaded(AdWrapper wrapper) {
        if (wrapper.markClosed()) {
            if (this.listener != null) {
                this.listener.onAdLoaded(wrapper);
            }
        }
    }

    /**
     * Unlike the other dispatchers, this one has no wrapper gate and always reports onAdFailed.
     */
    public void dispatchEvent(AdWrapper wrapper, int error, Map<String, Object> extraInfo) {
        if (listener != null) {
            listener.onAdFailed(wrapper, error, extraInfo);
        }
    }

    /**
     * Forwarded only when markClicked() returns true.
     */
    public void dispatchClosed(AdWrapper wrapper) {
        if (wrapper.markClicked()) {
            if (listener != null) {
                listener.onAdClosed(wrapper);
            }
        }
    }

    /**
     * One listener per provider; a later call replaces the earlier one.
     */
    public void setListener(FullScreenAdListener listener) {
        this.listener = listener;
    }
}
