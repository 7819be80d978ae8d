/*
 * Collects the view model's helperState flow into InitResultCollector, suspending until collection
 * ends.
 */
package com.bratelio.sticker.moudle.detail

class InitResultJob(private val activity: PackDetail2Activity) {
    suspend fun run() = activity.viewModel.helperState.collect(com.bratelio.sticker.moudle.detail.InitResultCollector(activity))
}
