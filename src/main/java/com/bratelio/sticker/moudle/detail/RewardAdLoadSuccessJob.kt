/*
 * After a reward ad loads, closes the loading dialog 500 ms later and hands the ad to AdRenderer
 * with the label "pdr1".
 */
package com.bratelio.sticker.moudle.detail

import ads2.AdWrapper
import app.ad2.AdRenderer
import app.dialog2.LoadingDialog

class RewardAdLoadSuccessJob(
    private val activity: PackDetail2Activity,
    private val ad: AdWrapper
) {

    operator fun invoke() {
        LoadingDialog.dismissLoadingDelayed(500L)
        AdRenderer.render(activity, ad, "pdr1")
    }

}
