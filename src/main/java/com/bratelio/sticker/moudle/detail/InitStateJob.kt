/*
 * Collects the view model's detailState flow into InitStateCollector, suspending until collection
 * ends.
 */
package com.bratelio.sticker.moudle.detail

class InitStateJob(private val activity: PackDetail2Activity) {
    suspend fun run() {
        activity.viewModel.detailState.collect(com.bratelio.sticker.moudle.detail.InitStateCollector(activity))
    }
}
