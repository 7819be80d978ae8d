package com.bratelio.sticker.moudle.detail

class ObserveFirstFlowJob(
    private val activity: PackDetail2Activity
) {

    /**
     * Suspends for as long as the init error flow stays active; each value goes to a fresh
     * InitErrorCollector.
     */
    suspend fun invokeSuspend() {
        activity.packViewModel.initErrorFlow().collect(InitErrorCollector(activity))
    }

}
