/*
 * When a reward video fails to load, closes the loading dialog after 500 ms and shows a short
 * retry toast using the application context.
 */
package com.bratelio.sticker.moudle.detail

import app.AppContext
import app.dialog2.LoadingDialog
import app.util.ToastUtils

class RewardAdLoadFailedJob(
    private val activity: PackDetail2Activity
) {

    operator fun invoke() {
        LoadingDialog.dismissLoadingDelayed(500L)
        ToastUtils.showShortText(AppContext.getContext(), "Load Reward Video failed, Please try again!")
    }

}
