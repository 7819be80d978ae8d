/*
 * Suspends while collecting operation state, passing each value to the activity through
 * ItemStateCollector.
 */
package com.bratelio.sticker.moudle.detail

class ObserveItemsFlowJob(
    private val activity: PackDetail2Activity
) {

    suspend fun invokeSuspend() {
        activity.viewModel.operationState.collect(ItemStateCollector(activity))
    }

}
