package com.bratelio.sticker.moudle.detail

import ads.AdData
import adshow.AdShowHelper
import app.dialog2.LoadingDialog

class InterstitialAdLoadSuccessJob(
    private val activity: PackDetail2Activity,
    private val ad: AdData
) {

    operator fun invoke() {
        // Dialog dismissal is delayed rather than immediate, so the ad show call runs first.
        LoadingDialog.dismissDelayed(activity, 500L)
        AdShowHelper.show(activity, ad, "pac1")
    }

}
