package com.bratelio.sticker.moudle.detail

import appcontext.AppContextProvider
import app.dialog2.LoadingDialog
import app.util.ToastUtils

class RewardAdLoadFailedJob(
    private val activity: PackDetail2Activity
) {

    operator fun invoke() {
        // The dialog is closed on failure too, or it would stay up with no ad coming.
        LoadingDialog.dismissDelayed(activity, 500L)
        ToastUtils.show(AppContextProvider.getContext(), "Load Reward Video failed, Please try again!")
    }

}
