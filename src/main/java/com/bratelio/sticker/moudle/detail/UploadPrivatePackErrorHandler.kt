package com.bratelio.sticker.moudle.detail

import state.UploadState
import kotlinx.coroutines.flow.FlowCollector

object UploadPrivatePackErrorHandler {
    /**
     * Emits nothing and rethrows nothing, so after an upstream exception the collector receives no
     * further state.
     */
    suspend fun FlowCollector<UploadState>.handle(cause: Throwable) {
        // Upload errors are ignored here
    }
}
