/*
 * Turns upload states into UI: Uploading shows a progress dialog, and the other three states
 * request a delayed dismissal of the loading dialog (500L). After that, Success opens the share
 * dialog and Failed shows a snackbar with a retry action.
 */
package com.bratelio.sticker.moudle.detail

import com.calrolin.uikit.widget.SnackBarUtils
import com.style.sticker.R
import state.UploadState
import kotlinx.coroutines.flow.FlowCollector
import app.dialog2.LoadingDialog

class UploadStateCollector(private val activity: PackDetail2Activity) : FlowCollector<UploadState> {
    override suspend fun emit(value: UploadState) {
        when (value) {
            is UploadState.Uploading -> {
                activity.showProgress(activity.getString(R.string.making_link))
            }
            is UploadState.Success -> {
                LoadingDialog.dismissLoadingDelayed(500L)
                activity.showShareDialog()
            }
            is UploadState.Failed -> {
                LoadingDialog.dismissLoadingDelayed(500L)
                // The Retry action goes through UploadRetryListener back to onAddOrPublish, so a
                // failed upload can be started again from the snackbar.
                SnackBarUtils.alert(activity)
                    .withMessage("Upload Failed")
                    .withActionMessage("Retry")
                    .withOnClickListener(com.bratelio.sticker.moudle.detail.UploadRetryListener(activity))
                    .show()
            }
            is UploadState.Idle -> {
                // Idle only closes the dialog and shows no further message.
                LoadingDialog.dismissLoadingDelayed(500L)
            }
        }
    }
}
