package kit.gallery

import ad.manager.AdManager
import ads2.AdInfo
import ads2.AdWrapper
import androidx.compose.runtime.MutableState
import app.ads.callback.AdLoadException
import app.ui.item.AdItem

/**
 * Ad listener for one placement: on a load result the ad is handed back to the ad manager and the
 * item is marked as retried; once the ad is ready it is set on the item and the state is toggled.
 */
class AdRetryListener(
    private val placementId: String,
    private val adItem: AdItem,
    private val retrying: MutableState<Boolean>,
) : AdViewHolder.AdListenerBase(placementId) {
    override fun onLoadResult(adInfo: AdInfo?, loaded: Boolean, exception: AdLoadException?) {
        // Callbacks with no ad info or for another placement id are ignored.
        if (adInfo == null || adInfo.pid != placementId) {
            return
        }
        // Runs whether or not the load succeeded; the loaded flag and exception are not read.
        AdManager.getInstance().reloadAd(adInfo)
        adItem.putExtra("ad_retry", true)
    }

    override fun onAdReady(adInfo: AdInfo?, wrapper: AdWrapper?, immediate: Boolean) {
        if (adInfo == null || adInfo.pid != placementId) {
            return
        }
        adItem.setAdLoader(wrapper)
        // Flipping instead of setting true changes the value on every ready ad, so each one
        // triggers an update.
        retrying.value = !retrying.value
    }
}
