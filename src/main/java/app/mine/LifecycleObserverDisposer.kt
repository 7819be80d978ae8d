/*
 * Disposal result for a DisposableEffect. When the effect leaves composition or restarts, it
 * detaches the given observer from the owner's lifecycle so the observer stops getting events.
 */
package app.mine

import androidx.compose.runtime.DisposableEffectResult
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

// 释放时移除生命周期监听
class LifecycleObserverDisposer(
    private val owner: LifecycleOwner,
    private val observer: LifecycleEventObserver
) : DisposableEffectResult {
    override fun dispose() {
        owner.lifecycle.removeObserver(observer)
    }
}
