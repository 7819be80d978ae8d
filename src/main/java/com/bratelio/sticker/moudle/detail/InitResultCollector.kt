/*
 * Forwards each non-null helper download state to the activity's getHelperState; null emissions
 * are skipped.
 */
package com.bratelio.sticker.moudle.detail

import sticker.helper.DownloadHelper
import kotlinx.coroutines.flow.FlowCollector

class InitResultCollector(private val activity: PackDetail2Activity) : FlowCollector<DownloadHelper.DownloadState?> {
    override suspend fun emit(value: DownloadHelper.DownloadState?) {
        // The early return on null means getHelperState only ever receives a non-null state.
        activity.getHelperState(value ?: return)
    }
}
