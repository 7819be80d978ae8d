package com.bratelio.sticker.moudle.detail

import kotlinx.coroutines.flow.FlowCollector
import packstate.ItemState

class ItemStateCollector(
    private val activity: PackDetail2Activity
) : FlowCollector<ItemState> {

    /**
     * Runs once per emitted ItemState, in emission order, inside the collecting coroutine.
     */
    override suspend fun emit(value: ItemState) {
        activity.updateOperationButtons(value)
    }

}
