/*
 * Runs the view model's private pack upload and sends each UploadState to UploadStateCollector.
 */
package com.bratelio.sticker.moudle.detail

import kotlinx.coroutines.flow.catch

class UploadPrivatePackCoroutine(private val activity: PackDetail2Activity) {
    suspend fun run() {
        // catch only sees upstream exceptions, which it turns into a Failed state for the
        // collector.
        activity.viewModel.uploadPrivatePack(activity)
            .catch { with(com.bratelio.sticker.moudle.detail.UploadPrivatePackErrorHandler) { handle(it) } }
            .collect(com.bratelio.sticker.moudle.detail.UploadStateCollector(activity))
    }
}
