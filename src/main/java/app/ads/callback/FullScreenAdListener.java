package app.ads.callback;

import ads2.AdWrapper;
import app.ads.core.AdCallback;

import java.util.Map;

/**
 * Reports click, impression and the other events of one wrapped ad. The other events (a failed
 * show, a reward, a close and so on) carry a code and an extra map.
 */
public interface FullScreenAdListener extends AdCallback {
    void onAdClicked(AdWrapper ad);

    void onAdFailed(AdWrapper ad, int error, Map<String, Object> extra);
    void onAdImpression(AdWrapper ad);
}
