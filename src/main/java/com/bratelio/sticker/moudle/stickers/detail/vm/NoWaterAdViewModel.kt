package com.bratelio.sticker.moudle.stickers.detail.vm

import android.app.Activity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel
import ad.manager.AdManager
import ads2.AdWrapper
import app.ad2.AdRenderer

/**
 * The no-watermark ad of a detail page. The page binds its id and the three callbacks
 * (ad.nowater.NoWaterAdBinder); while an ad shown through it is on screen, the page offers no
 * download dialog. Returning to the page ends that state.
 */
class NoWaterAdViewModel : ViewModel(), DefaultLifecycleObserver {

    var onAdLoaded: ((AdWrapper) -> Unit)? = null
    var onLoadingDismiss: ((Int) -> Unit)? = null
    var onLoadingShow: (() -> Unit)? = null

    private var pageId = 0

    @Volatile
    private var showing = false

    fun bindPage(id: Int) {
        pageId = id
    }

    fun isAdAvailable(): Boolean = !showing

    fun showAd(activity: Activity, ad: AdWrapper) {
        showing = true
        onLoadingDismiss?.invoke(0)
        AdManager.getInstance().consume(ad)
        AdRenderer.showInterstitial(activity, ad, "nowater_$pageId")
    }

    override fun onResume(owner: LifecycleOwner) {
        showing = false
    }

    override fun onCleared() {
        onAdLoaded = null
        onLoadingDismiss = null
        onLoadingShow = null
    }
}
