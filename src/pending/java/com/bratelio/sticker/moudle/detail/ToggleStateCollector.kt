package com.bratelio.sticker.moudle.detail

import kotlinx.coroutines.flow.FlowCollector

class ToggleStateCollector(
    private val activity: PackDetail2Activity
) : FlowCollector<Boolean> {

    override suspend fun emit(value: Boolean) {
        // When downloadHelper is null the value is dropped and never replayed later.
        activity.downloadHelper?.setVisible(value)
    }

}
