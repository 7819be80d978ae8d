package com.bratelio.sticker.moudle.detail

class ObserveFirstFlowJob(
    private val activity: PackDetail2Activity
) {

    /**
     * Suspends for as long as the download state flow stays active; each value goes to a fresh
     * InitErrorCollector.
     */
    suspend fun invokeSuspend() {
        activity.viewModel.downloadState.collect(InitErrorCollector(activity))
    }

}
