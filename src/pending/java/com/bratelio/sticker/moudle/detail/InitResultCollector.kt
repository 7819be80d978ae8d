package com.bratelio.sticker.moudle.detail

import com.bratelio.sticker.helper.DownloadHelper
import kotlinx.coroutines.flow.FlowCollector

class InitResultCollector(private val activity: PackDetail2Activity) : FlowCollector<DownloadHelper.HelperState?> {
    override suspend fun emit(value: DownloadHelper.HelperState?) {
        // Null helper states are skipped.
        activity.handleHelperState(value ?: return)
    }
}
