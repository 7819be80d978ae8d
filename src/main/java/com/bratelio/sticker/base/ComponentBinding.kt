/*
 * Base lifecycle observer that drops its view binding when the owner is destroyed, posting the
 * clear to the main looper's queue instead of nulling it inline.
 */
package com.bratelio.sticker.base

import android.os.Handler
import android.os.Looper
import androidx.annotation.CallSuper
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.viewbinding.ViewBinding

abstract class ComponentBinding<T: ViewBinding> : DefaultLifecycleObserver {
    private var binding: T? = null

    /**
     * Overrides must call super, or the binding reference is never dropped.
     */
    @CallSuper
    protected open fun clearBinding() {
        MainThreadDispatcher.post {
            binding = null
        }
    }

    final override fun onDestroy(owner: LifecycleOwner) {
        clearBinding()
    }

    private object MainThreadDispatcher {
        private val handler = Handler(Looper.getMainLooper())

        fun post(action: () -> Unit): Boolean {
            return handler.post { action() }
        }
    }
}
