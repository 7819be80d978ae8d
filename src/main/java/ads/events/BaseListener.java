/*
 * Bundles the ad load, ready and full-screen callback interfaces into one abstract base type.
 */
package ads.events;

import app.ads.callback.AdLoadCallback;
import app.ads.callback.AdReadyCallback;
import app.ads.callback.FullScreenAdListener;

public abstract class BaseListener implements AdLoadCallback, AdReadyCallback, FullScreenAdListener {

}
