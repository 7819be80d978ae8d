package com.bratelio.sticker.moudle.detail

import android.view.View
import com.style.sticker.R
import ads2.AdWrapper
import ads4.AdViewUtils
import app.ad2.AdRenderer

class BannerAdLoadedCoroutine(private val activity: PackDetail2Activity, private val bannerAd: AdWrapper?) {
    fun run() {
        // The ad is stored on the activity before it is displayed.
        activity.rewardAd = bannerAd
        AdViewUtils.releaseView(activity.binding.adContainer)
        // Set visible after releaseView so the container itself ends up shown.
        activity.binding.adContainer.visibility = View.VISIBLE
        // Inflated with a null parent, so it is not attached here; AdRenderer receives it
        // along with the container.
        val bannerView = View.inflate(activity, R.layout.ads_banner_content, null)
        AdRenderer.render(activity, activity.binding.adContainer, bannerView, bannerAd, "pdb1")
    }
}
