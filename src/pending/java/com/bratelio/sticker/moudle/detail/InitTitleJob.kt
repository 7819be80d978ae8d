package com.bratelio.sticker.moudle.detail

class InitTitleJob(private val activity: PackDetail2Activity) {
    suspend fun run() = activity.viewModel.titleFlow.collect(com.bratelio.sticker.moudle.detail.InitTitleCollector(activity))
}
