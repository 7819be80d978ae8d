package app.gallery2

import androidx.compose.runtime.internal.StabilityInferred
import androidx.paging.PagingSource

/**
 * Base PagingSource enabling key reuse by default.
 */
@StabilityInferred(parameters = 0)
abstract class KeyReusePagingSource<T : Any, C : Any> : PagingSource<T, C>() {
    /**
     * Lets consecutive pages return the same prev or next key without Paging throwing.
     */
    override val keyReuseSupported: Boolean
        get() = true
}
