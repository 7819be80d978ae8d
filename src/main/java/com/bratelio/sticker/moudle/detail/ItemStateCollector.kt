package com.bratelio.sticker.moudle.detail

import kotlinx.coroutines.flow.FlowCollector

class ItemStateCollector(
    private val activity: PackDetail2Activity
) : FlowCollector<PackDetailUiState.OperationState> {

    /**
     * Runs once per emitted OperationState, in emission order, inside the collecting coroutine.
     */
    override suspend fun emit(value: PackDetailUiState.OperationState) {
        activity.updateOperationButtons(value)
    }

}
