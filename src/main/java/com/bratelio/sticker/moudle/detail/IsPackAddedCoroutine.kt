/*
 * Reports whether the pack with packId is added, using the context from AppContext.
 */
package com.bratelio.sticker.moudle.detail

import app.AppContext
import sticker.helper.LocalPackChecker

class IsPackAddedCoroutine(private val packId: String) {
    fun run() = LocalPackChecker.isPackAdded(AppContext.getContext(), packId)
}
