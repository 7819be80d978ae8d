/*
 * Wraps a Kotlin function as a LiveData Observer that also exposes it as a FunctionAdapter, so two
 * wrappers around the same function compare equal.
 */
package com.bratelio.sticker.moudle.search

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

internal class LambdaObserver<T>(private val function: (T) -> Unit) : Observer<T>, FunctionAdapter {
    override fun onChanged(value: T) {
        function(value)
    }

    override fun getFunctionDelegate(): Function<*> {
        return function
    }

    /**
     * Equality and hash come only from the wrapped function, so any Observer that is a
     * FunctionAdapter over the same function counts as equal.
     */
    override fun equals(other: Any?): Boolean {
        return if (other is Observer<*> && other is FunctionAdapter) {
            getFunctionDelegate() == (other as FunctionAdapter).getFunctionDelegate()
        } else {
            false
        }
    }

    override fun hashCode(): Int {
        return getFunctionDelegate().hashCode()
    }
}
