/*
 * Base class for ad network loaders: subclasses build ads through createAd, and this class
 * forwards click, impression and failure events for an AdWrapper to one shared
 * FullScreenAdListener. Click and impression events go out only when the wrapper's mark method
 * returns true. Failure events are not gated this way.
 */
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
     * Forwarded only when markClicked() returns true. With no listener the event is dropped.
     */
    public void dispatchClicked(AdWrapper wrapper) {
        if (wrapper.markClicked()) {
            if (this.listener != null) {
                this.listener.onAdClicked(wrapper);
            }
        }
    }

    /**
     * Forwards the error code and extraInfo to onAdFailed with no mark check, so every call
     * reaches the listener if one is set.
     */
    public void dispatchEvent(AdWrapper wrapper, int error, Map<String, Object> extraInfo) {
        if (listener != null) {
            listener.onAdFailed(wrapper, error, extraInfo);
        }
    }

    /**
     * Forwarded only when markImpression() returns true.
     */
    public void dispatchImpression(AdWrapper wrapper) {
        if (wrapper.markImpression()) {
            if (listener != null) {
                listener.onAdImpression(wrapper);
            }
        }
    }

    /**
     * Replaces any earlier listener. AdProviderFactory.registerListenerAll sets the same listener
     * on six loaders.
     */
    public void setListener(FullScreenAdListener listener) {
        this.listener = listener;
    }
}
