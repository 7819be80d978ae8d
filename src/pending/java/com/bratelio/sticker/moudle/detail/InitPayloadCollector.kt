package com.bratelio.sticker.moudle.detail

import state.BannerState
import kotlinx.coroutines.flow.FlowCollector

class InitPayloadCollector(private val activity: PackDetail2Activity) : FlowCollector<BannerState> {
    override suspend fun emit(value: BannerState) {
        // Every banner state is forwarded without filtering.
        activity.handleBannerState(value)
    }
}
