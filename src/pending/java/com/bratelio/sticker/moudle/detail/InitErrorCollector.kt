package com.bratelio.sticker.moudle.detail

import kotlinx.coroutines.flow.FlowCollector

class InitErrorCollector(private val activity: PackDetail2Activity) : FlowCollector<PackDetailStates.Download> {
    override suspend fun emit(value: PackDetailStates.Download) {
        // Every Download state is forwarded; nothing is filtered here.
        activity.handleDownloadState(value)
    }
}
