package com.bratelio.sticker.moudle.detail

class ObserveToggleFlowJob(
    private val activity: PackDetail2Activity
) {

    suspend fun invokeSuspend() {
        // Each loading message opens the progress dialog; suspends until completion.
        activity.viewModel.loadingMessage.collect(ToggleStateCollector(activity))
    }

}
