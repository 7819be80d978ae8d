/*
 * Passes each download state from the flow it collects to the activity's handleDownloadState,
 * unchanged and in the order emitted.
 */
package com.bratelio.sticker.moudle.detail

import kotlinx.coroutines.flow.FlowCollector

class InitErrorCollector(private val activity: PackDetail2Activity) : FlowCollector<PackDetailUiState.DownloadState> {
    override suspend fun emit(value: PackDetailUiState.DownloadState) {
        activity.handleDownloadState(value)
    }
}
