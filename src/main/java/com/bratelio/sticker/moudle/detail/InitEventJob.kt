/*
 * Collects the view model's stickers flow into InitEventCollector, suspending until collection
 * ends.
 */
package com.bratelio.sticker.moudle.detail

class InitEventJob(private val activity: PackDetail2Activity) {
    suspend fun run() = activity.viewModel.stickers.collect(com.bratelio.sticker.moudle.detail.InitEventCollector(activity))
}
