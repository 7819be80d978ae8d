package com.bratelio.sticker.moudle.detail

class ObserveToggleFlowJob(
    private val activity: PackDetail2Activity
) {

    suspend fun invokeSuspend() {
        // Each Boolean from the flow sets the download helper's visibility; suspends until
        // completion.
        activity.packViewModel.downloadVisibleFlow().collect(ToggleStateCollector(activity))
    }

}
