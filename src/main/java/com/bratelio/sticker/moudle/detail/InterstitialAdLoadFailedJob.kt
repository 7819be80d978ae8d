/*
 * When the interstitial ad fails to load, the download starts straight away.
 */
package com.bratelio.sticker.moudle.detail

class InterstitialAdLoadFailedJob(
    private val activity: PackDetail2Activity
) {

    operator fun invoke() {
        activity.startDownload()
    }

}
