/*
 * Suspends while collecting upload state, passing each value to the activity through
 * ResultStateCollector.
 */
package com.bratelio.sticker.moudle.detail

class ObserveResultFlowJob(
    private val activity: PackDetail2Activity
) {

    suspend fun invokeSuspend() {
        activity.viewModel.uploadState.collect(ResultStateCollector(activity))
    }

}
