package adevent

import ads.events.NoOpListener
import ads2.AdInfo
import ads2.AdWrapper
import app.ads.callback.AdLoadException

/**
 * The ad callbacks of the pack detail page, under the names it overrides: a loaded ad, a failed
 * load, an ad event (1 the reward earned, 2 a failure, 6 and 9 the ad closed) and a shown ad.
 */
abstract class AdListener : NoOpListener() {

    open fun onAdLoaded(adInfo: AdInfo, adWrapper: AdWrapper, hasCache: Boolean) {}

    open fun onAdLoadFailed(adInfo: AdInfo, hasConfig: Boolean, adError: AdLoadException?) {}

    open fun onAdEvent(adWrapper: AdWrapper, eventType: Int, dataMap: Map<String, Any>?) {}

    open fun onAdShown(adWrapper: AdWrapper) {}

    override fun onAdReady(info: AdInfo, data: AdWrapper, hasInited: Boolean) {
        onAdLoaded(info, data, hasInited)
    }

    override fun onLoadResult(adWrapper: AdInfo, isSuccess: Boolean, adError: AdLoadException?) {
        if (!isSuccess) {
            onAdLoadFailed(adWrapper, false, adError)
        }
    }

    override fun onAdFailed(data: AdWrapper, errorCode: Int, map: MutableMap<String, Any>?) {
        onAdEvent(data, errorCode, map)
    }

    override fun onAdImpression(data: AdWrapper) {
        onAdShown(data)
    }
}
