/*
 * Runs a suspend block each time a lifecycle reaches a chosen event, and releases a suspended
 * caller when the lifecycle is destroyed. Every run holds a shared mutex, so the blocks run one at
 * a time. On destroy, the latest job is cancelled and the continuation is resumed.
 */
package com.bratelio.sticker.utils.extensions.lifecycle

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * 目标事件的观察者
 */
@PublishedApi
internal class WhenOnLifecycleObserver(
    private val targetEvent: Lifecycle.Event,
    private val scope: CoroutineScope,
    private val continuation: CancellableContinuation<Unit>,
    private val mutex: Mutex,
    private val block: suspend CoroutineScope.() -> Unit
) :
    LifecycleEventObserver {
    private var job: Job? = null

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        if (event == targetEvent) {
            job = scope.launch {
                // 互斥锁保证所有任务的执行顺序
                mutex.withLock {
                    // Waits for coroutines started inside the block before the lock is freed.
                    coroutineScope {
                        block()
                    }
                }
            }
        } else if (event == Lifecycle.Event.ON_DESTROY) {
            // Only the most recently launched job is tracked here.
            job?.cancel()
            job = null
            // 挂起点恢复
            continuation.resume(Unit)
        }
    }
}
