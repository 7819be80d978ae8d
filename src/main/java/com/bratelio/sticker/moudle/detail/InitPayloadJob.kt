/*
 * Collects the view model's relatedState flow into InitPayloadCollector, suspending until
 * collection ends.
 */
package com.bratelio.sticker.moudle.detail

class InitPayloadJob(private val activity: PackDetail2Activity) {
    suspend fun run() = activity.viewModel.relatedState.collect(com.bratelio.sticker.moudle.detail.InitPayloadCollector(activity))
}
