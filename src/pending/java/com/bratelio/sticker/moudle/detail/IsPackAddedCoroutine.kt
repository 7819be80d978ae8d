package com.bratelio.sticker.moudle.detail

import storage.PackStore
import app.AppContextProvider

class IsPackAddedCoroutine(private val packId: String) {
    /**
     * Not a suspend function; the caller picks the thread. Uses the application context, so no
     * activity is held.
     */
    fun run() = PackStore.isAdded(AppContextProvider.context(), packId)
}
