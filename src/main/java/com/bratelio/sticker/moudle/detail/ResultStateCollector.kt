/*
 * Each emitted UploadState goes straight to the activity's handleUploadState, in the order the
 * flow emits them.
 */
package com.bratelio.sticker.moudle.detail

import kotlinx.coroutines.flow.FlowCollector

class ResultStateCollector(
    private val activity: PackDetail2Activity
) : FlowCollector<PackDetailUiState.UploadState> {

    override suspend fun emit(value: PackDetailUiState.UploadState) {
        activity.handleUploadState(value)
    }

}
