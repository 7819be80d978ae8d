package com.bratelio.sticker.moudle.detail

import ads.AdData
import adshow.AdShowHelper
import app.dialog2.LoadingDialog

class RewardAdLoadSuccessJob(
    private val activity: PackDetail2Activity,
    private val ad: AdData
) {

    operator fun invoke() {
        LoadingDialog.dismissDelayed(activity, 500L)
        // Same delayed dismissal as the interstitial path; only the show tag differs.
        AdShowHelper.show(activity, ad, "pdr1")
    }

}
