/*
 * Reports a pack transfer's outcome on the download dialog. Success shows the success state and
 * switches the activity into edit mode, while an error or a cancel shows failure; start, progress
 * and complete change nothing.
 */
package com.bratelio.sticker.moudle.main.mine.v3.child.collection

import com.bratelio.sticker.moudle.detail.SimulateDownloadDialog
import sticker.cloud.PackListener

internal class PackDownloadListener(
    private val dialog: SimulateDownloadDialog,
    private val activity: MineCollectionDetailActivity
) : PackListener.TransferListener {
    override fun onStart() {

    }

    override fun onProgress(progress: Long, cacheSize: Long) {

    }

    override fun onSuccess() {
        dialog.showSuccess(true)
        MineCollectionDetailActivity.setEditMode(activity, true)
    }

    override fun onError(errorCode: Int, errorMsg: String?) {
        dialog.showSuccess(false)
    }

    override fun onCancel() {
        dialog.showSuccess(false)
    }

    override fun onComplete() {

    }

}
