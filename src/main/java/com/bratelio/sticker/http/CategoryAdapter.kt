/*
 * OkHttp calls callStart and later callEnd or callFailed on this listener; start times sit in a
 * concurrent map keyed by the Call, and both ending hooks remove their entry, so finished calls do
 * not stay in it.
 */
package com.bratelio.sticker.http

import app.util2.Logger
import okhttp3.Call
import okhttp3.EventListener
import java.io.IOException

/**
 * Reports the outcome of each HTTP call to the log: its duration, or the failure.
 */
class CategoryAdapter : EventListener() {
    private val starts = java.util.concurrent.ConcurrentHashMap<Call, Long>()

    override fun callStart(call: Call) {
        starts[call] = System.currentTimeMillis()
    }

    override fun callEnd(call: Call) {
        // A call with no recorded start time ends without logging anything.
        val start = starts.remove(call) ?: return
        Logger.debug(TAG, "callEnd ${call.request().url} in ${System.currentTimeMillis() - start} ms")
    }

    override fun callFailed(call: Call, ioe: IOException) {
        starts.remove(call)
        Logger.warn(TAG, "callFailed ${call.request().url}", ioe)
    }

    companion object {
        private const val TAG = "Cloud.HttpCall"
    }
}
