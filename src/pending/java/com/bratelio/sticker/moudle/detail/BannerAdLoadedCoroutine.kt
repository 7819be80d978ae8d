package com.bratelio.sticker.moudle.detail

import android.view.View
import com.style.sticker.R
import ads.BannerAd
import views.ViewVisibility
import banner.AdBannerHelper

class BannerAdLoadedCoroutine(private val activity: PackDetail2Activity, private val bannerAd: BannerAd?) {
    fun run() {
        // The ad is stored on the activity before it is displayed.
        activity.setRewardAd(bannerAd)
        ViewVisibility.hideAll(activity.binding.bannerContainer)
        // Set visible after hideAll so the container itself ends up shown.
        activity.binding.bannerContainer.visibility = View.VISIBLE
        // Inflated with a null parent, so it is not attached here; AdBannerHelper receives it
        // along with the container.
        val bannerView = View.inflate(activity, R.layout.ads_banner_content, null)
        AdBannerHelper.show(activity, activity.binding.bannerContainer, bannerView, bannerAd, "pdb1")
    }
}
