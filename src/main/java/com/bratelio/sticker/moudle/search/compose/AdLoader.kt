package com.bratelio.sticker.moudle.search.compose

import ad.manager.AdManager
import ads.events.NoOpListener
import ads2.AdInfo
import ads2.AdWrapper
import android.os.SystemClock
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModel
import app.ad2.AdConfig
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * Banner loader of one placement for Compose screens: while shown it listens to the placement
 * and keeps it loading (with the configured auto refresh); each ad that arrives becomes a
 * [BannerAdUIState.Success] with a new tag, so the banner is rendered once per ad.
 */
open class AdLoader(private val adInfo: AdInfo) : ViewModel() {

    private val state = MutableStateFlow<BannerAdUIState>(BannerAdUIState.Idle)
    val uiState: StateFlow<BannerAdUIState> = state

    private var shown = false
    private var current: AdWrapper? = null
    private val renderer = Renderer()

    private val listener = object : NoOpListener() {
        override fun onAdReady(info: AdInfo?, data: AdWrapper?, hasInited: Boolean) {
            if (data == null) return
            current = data
            state.value = BannerAdUIState.Success(data, SystemClock.uptimeMillis())
        }
    }

    fun onResume() = show()

    fun onPause() = hide()

    /** Starts listening and loading; a second call while shown does nothing. */
    fun show() {
        if (shown) return
        shown = true
        AdManager.getInstance().addListener(adInfo, listener)
        AdManager.getInstance().loadAd(adInfo, 0L, AdConfig.getAdRefreshInterval())
    }

    /** Stops listening and the auto refresh; the last ad stays in [uiState]. */
    fun hide() {
        if (!shown) return
        shown = false
        AdManager.getInstance().removeListener(listener)
        AdManager.getInstance().pauseAd(adInfo)
    }

    fun renderer(): Renderer = renderer

    override fun onCleared() {
        hide()
        current?.let { AdManager.getInstance().releaseAd(it) }
        current = null
    }

    /** Puts the rendered ad on screen and reports its impression once per ad. */
    inner class Renderer {
        private var reported: AdWrapper? = null

        fun show(key: String, container: ViewGroup) {
            container.visibility = View.VISIBLE
            val ad = current ?: return
            if (ad !== reported) {
                reported = ad
                AdManager.getInstance().onAdShown(ad)
            }
        }

        /** Shows the ad in [container] like [show] and returns the container that holds it. */
        fun create(key: String, container: ViewGroup): ViewGroup {
            show(key, container)
            return container
        }
    }
}
