/*
 * Forwards each non-null detail UI state to the activity's showDetailState; null emissions are
 * skipped.
 */
package com.bratelio.sticker.moudle.detail

import kotlinx.coroutines.flow.FlowCollector

class InitStateCollector(private val activity: PackDetail2Activity) : FlowCollector<PackDetailUiState.DetailUIState?> {
    override suspend fun emit(value: PackDetailUiState.DetailUIState?) {
        activity.showDetailState(value ?: return)
    }
}
