/*
 * Turns a pack transfer's outcome into the dialog's success or failure display. Start, progress
 * and complete events change nothing on screen.
 */
package com.bratelio.sticker.moudle.main.style.bookmark.mine

import sticker.cloud.PackListener
import com.bratelio.sticker.moudle.detail.SimulateDownloadDialog

class DownloadProgressListener(private val dialog: SimulateDownloadDialog) :
    PackListener.TransferListener {
    override fun onStart() {
    }

    override fun onProgress(progress: Long, total: Long) {
    }

    override fun onSuccess() {
        dialog.showSuccess(true)
    }

    override fun onError(code: Int, msg: String) {
        // The error code and message are dropped; error and cancel look the same to the user.
        dialog.showSuccess(false)
    }

    override fun onCancel() {
        dialog.showSuccess(false)
    }

    override fun onComplete() {
    }
}
