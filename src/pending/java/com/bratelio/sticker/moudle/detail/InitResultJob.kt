package com.bratelio.sticker.moudle.detail

class InitResultJob(private val activity: PackDetail2Activity) {
    /**
     * Suspends until resultFlow completes or the caller is cancelled.
     */
    suspend fun run() = activity.viewModel.resultFlow.collect(com.bratelio.sticker.moudle.detail.InitResultCollector(activity))
}
