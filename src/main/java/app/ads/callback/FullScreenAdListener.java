package app.ads.callback;

import ads2.AdWrapper;
import app.ads.core.AdCallback;

import java.util.Map;

/**
 * Reports load, failure and close for one wrapped full-screen ad. Failures carry a code and an
 * extra map.
 */
public interface FullScreenAdListener extends AdCallback {
    void onAdLoaded(AdWrapper ad);

    void onAdFailed(AdWrapper ad, int error, Map<String, Object> extra);
    void onAdClosed(AdWrapper ad);
}
