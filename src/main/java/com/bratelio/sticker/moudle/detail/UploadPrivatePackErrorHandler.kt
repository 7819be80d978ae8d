package com.bratelio.sticker.moudle.detail

import state.UploadState
import kotlinx.coroutines.flow.FlowCollector

object UploadPrivatePackErrorHandler {
    /**
     * An upstream exception ends the upload as Failed, so the collector closes the progress dialog
     * and offers a retry.
     */
    suspend fun FlowCollector<UploadState>.handle(cause: Throwable) {
        emit(UploadState.Failed)
    }
}
