/*
 * Passes each emitted PackListAdapter to the activity's handleBannerState, one call per emission,
 * without changing it.
 */
package com.bratelio.sticker.moudle.detail

import kotlinx.coroutines.flow.FlowCollector

class InitPayloadCollector(private val activity: PackDetail2Activity) : FlowCollector<PackListAdapter> {
    override suspend fun emit(value: PackListAdapter) {
        activity.handleBannerState(value)
    }
}
