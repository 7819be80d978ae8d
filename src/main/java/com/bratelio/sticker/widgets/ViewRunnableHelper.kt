/*
 * The inner observer records in lastState whether the source lifecycle's current state is at least
 * STARTED, on each event it receives; null means no event has arrived.
 */
package com.bratelio.sticker.widgets

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

class ViewRunnableHelper(
    owner: LifecycleOwner,
) {
    private var lastState: Boolean? = null    // 上一个状态

    private inner class InternalLifecycleObserver : LifecycleEventObserver {
        // 判断是否至少处于该状态
        private var minState: Lifecycle.State = Lifecycle.State.STARTED

        override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
            lastState = source.lifecycle.currentState.isAtLeast(minState)
        }
    }
}
