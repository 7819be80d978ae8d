/*
 * Collects list indices from a flow and animates the list to each one. emit suspends until the
 * animation finishes, so the next index waits its turn.
 */
package app.mine

import androidx.compose.foundation.lazy.LazyListState
import kotlinx.coroutines.flow.FlowCollector

class ScrollToItemCollector(
    private val state: LazyListState,
) : FlowCollector<Int> {
    override suspend fun emit(value: Int) {
        scrollToItem(value)
    }

    suspend fun scrollToItem(index: Int) {
        state.animateScrollToItem(index)
    }
}
