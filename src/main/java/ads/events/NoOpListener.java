/*
 * Implements the combined ad listener with empty bodies for the five callbacks shown, so an
 * instance can be passed wherever a listener is required and drops each event it gets.
 */
package ads.events;

import ads2.AdInfo;
import ads2.AdWrapper;

import app.ads.callback.AdLoadException;

import java.util.Map;

public class NoOpListener extends BaseListener {
    @Override
    public void onLoadResult(AdInfo adWrapper, boolean isSuccess, AdLoadException adError) {

    }

    @Override
    public void onAdClicked(AdWrapper data) {

    }

    @Override
    public void onAdReady(AdInfo info, AdWrapper data, boolean hasInited) {

    }

    @Override
    public void onAdFailed(AdWrapper data, int errorCode, Map<String, Object> map) {

    }

    @Override
    public void onAdImpression(AdWrapper data) {

    }
}
