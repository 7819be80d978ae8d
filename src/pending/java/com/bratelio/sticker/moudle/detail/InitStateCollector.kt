package com.bratelio.sticker.moudle.detail

import kotlinx.coroutines.flow.FlowCollector

class InitStateCollector(private val activity: PackDetail2Activity) : FlowCollector<PackDetailStates.Detail?> {
    override suspend fun emit(value: PackDetailStates.Detail?) {
        // Null states are skipped, so showDetailState only receives non-null values.
        activity.showDetailState(value ?: return)
    }
}
