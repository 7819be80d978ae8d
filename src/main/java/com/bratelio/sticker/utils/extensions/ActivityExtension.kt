/*
 * Activity helpers: one ties a refresh-event bus subscription to the activity lifecycle, and the
 * other defers a block until the activity is resumed.
 */
package com.bratelio.sticker.utils.extensions

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import event.RefreshEvent

fun AppCompatActivity.mixinRxBus(onNext: (RefreshEvent) -> Unit) {
    lifecycle.addObserver(ActivityRxBusObserver(onNext))
}

fun AppCompatActivity.runWhenResumed(job: () -> Unit) {
    lifecycleScope.launchWhenResumed {
        job.invoke()
    }
}
