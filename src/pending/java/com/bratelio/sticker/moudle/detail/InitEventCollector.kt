package com.bratelio.sticker.moudle.detail

import kotlinx.coroutines.flow.FlowCollector

class InitEventCollector(private val activity: PackDetail2Activity) : FlowCollector<PackDetailStates.StickerList> {
    override suspend fun emit(value: PackDetailStates.StickerList) {
        // Only the sticker list of each event is passed on.
        activity.showStickerList(value.stickers())
    }
}
