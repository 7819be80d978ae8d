package com.bratelio.sticker.initializer

import android.content.Context
import androidx.work.WorkManager

/**
 * Whether the start-up initialisers the background jobs need have run.
 */
object InitChecker {

    /**
     * WorkManager is set up by the start-up initialisers; before that no work can be queued.
     */
    @JvmStatic
    fun isReady(context: Context): Boolean {
        return WorkManager.isInitialized()
    }
}
