package com.bratelio.sticker.moudle.detail

import com.calrolin.uikit.widget.SnackBarUtils
import com.style.sticker.R
import state.UploadState
import kotlinx.coroutines.flow.FlowCollector
import dialog.ProgressDialogs

/**
 * Maps each upload state to UI: a progress dialog while uploading, the share dialog on success, a
 * retry snackbar on failure.
 */
class UploadStateCollector(private val activity: PackDetail2Activity) : FlowCollector<UploadState> {
    override suspend fun emit(value: UploadState) {
        when (value) {
            is UploadState.Uploading -> {
                activity.showProgressDialog(activity.getString(R.string.making_link))
            }
            is UploadState.Success -> {
                // The progress dialog is dismissed after a delay of 500, while the share dialog is
                // shown straight away.
                ProgressDialogs.dismissWithDelay(activity, 500)
                activity.showShareDialog()
            }
            is UploadState.Failed -> {
                // The dialog is closed before the snackbar is shown, so Retry can be tapped
                // without the dialog in the way.
                ProgressDialogs.dismissWithDelay(activity, 500)
                SnackBarUtils.alert(activity)
                    .withMessage("Upload Failed")
                    .withActionMessage("Retry")
                    .withOnClickListener(com.bratelio.sticker.moudle.detail.UploadRetryListener(activity))
                    .show()
            }
            is UploadState.Idle -> {
                // Idle also closes any progress dialog left open by an earlier Uploading state.
                ProgressDialogs.dismissWithDelay(activity, 500)
            }
        }
    }
}
