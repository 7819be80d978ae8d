package com.bratelio.sticker.moudle.detail

import kotlinx.coroutines.flow.FlowCollector

class InitTitleCollector(private val activity: PackDetail2Activity) : FlowCollector<String> {
    override suspend fun emit(value: String) {
        // Titles that arrive while stickerHelper is null are dropped.
        activity.stickerHelper?.setPackName(value)
    }
}
