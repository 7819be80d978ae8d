package com.bratelio.sticker.moudle.detail

import kotlinx.coroutines.flow.FlowCollector
import packstate.ResultState

class ResultStateCollector(
    private val activity: PackDetail2Activity
) : FlowCollector<ResultState> {

    /**
     * Each upload result is handed to the activity unchanged, one at a time in emission order.
     */
    override suspend fun emit(value: ResultState) {
        activity.handleUploadState(value)
    }

}
