/*
 * Adds a loaded ad to the activity's ad container. It stops on a null ad or when no renderer
 * exists for the hash of the ad key. Otherwise it passes true to setGone for the loading and badge
 * views, renders the ad and adds the rendered view.
 */
package com.bratelio.sticker.moudle.main.mine.v3.child.collection

import ad.binder.AdViewBinder
import ads2.AdWrapper
import app.extensions.setGone
import app.util2.Logger

fun MineCollectionDetailActivity.renderAdLoaded(ad: AdWrapper?, activity: MineCollectionDetailActivity) {
    val adWrapper = ad ?: return

    val adv = getBinding(activity)
    val adRender = AdViewBinder.createRender(
        adv.adView,
        adWrapper.adInfo.key.hashCode()
    )
        ?: return
    setGone(adv.adLoading, true)
    setGone(adv.adBadge, true)
    Logger.log(TAG, "onAdLoadSucc and rander ad")
    adRender.render(adWrapper)
    adv.adView.addView(adRender.view)
}
