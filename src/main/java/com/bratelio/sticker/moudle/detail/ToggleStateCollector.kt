/*
 * Each emitted loading message string goes to the activity's showProgress, once for each emission.
 */
package com.bratelio.sticker.moudle.detail

import kotlinx.coroutines.flow.FlowCollector

class ToggleStateCollector(
    private val activity: PackDetail2Activity
) : FlowCollector<String> {

    override suspend fun emit(value: String) {
        activity.showProgress(value)
    }

}
