package app.ads.callback;

import ads2.AdInfo;
import ads2.AdWrapper;

/**
 * Callback for checking when a Full Screen ad is ready to show
* */
public interface AdReadyCallback extends BaseAdCallback {

    /**
     * isReady tells whether the wrapped ad can be shown at this moment.
     */
    void onAdReady(
            AdInfo info,
            AdWrapper wrapper,
            boolean isReady
    );

}
