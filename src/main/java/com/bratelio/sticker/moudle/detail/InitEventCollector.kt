/*
 * Passes each emitted list of sticker URIs to the activity's showStickerList, one call per
 * emission.
 */
package com.bratelio.sticker.moudle.detail

import android.net.Uri
import kotlinx.coroutines.flow.FlowCollector

class InitEventCollector(private val activity: PackDetail2Activity) : FlowCollector<List<Uri>> {
    override suspend fun emit(value: List<Uri>) {
        activity.showStickerList(value)
    }
}
