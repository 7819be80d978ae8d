/*
 * Reduces each detail state to its packName and sends these names to InitTitleCollector.
 */
package com.bratelio.sticker.moudle.detail

import kotlinx.coroutines.flow.map

class InitTitleJob(private val activity: PackDetail2Activity) {
    suspend fun run() = activity.viewModel.detailState.map { it.packName }.collect(com.bratelio.sticker.moudle.detail.InitTitleCollector(activity))
}
