/*
 * Handles a loaded ad by hiding the loading and badge views, rendering the ad, and adding the
 * rendered view to the activity's ad container.
 */
package com.bratelio.sticker.moudle.main.style.bookmark.mine

import ads2.AdWrapper
import ad.binder.AdViewBinder
import app.extensions.setGone
import app.util2.Logger

internal fun OnAdLoadSucc(ad: AdWrapper?, activity: MineBookmarkDetailActivity) {
    if (ad == null) return
    // The renderer is looked up by the ad key's hash; without one nothing changes.
    val render =
        AdViewBinder.getRender(activity.mBidding.adView, ad.adInfo.adKey.hashCode())
            ?: return
    activity.mBidding.adLoading.setGone(true)
    activity.mBidding.adBadge.setGone(true)
    Logger.log("MineBookmark", "onAdLoadSucc and rander ad")
    render.render(ad)
    activity.mBidding.adView.addView(render.view)
}
