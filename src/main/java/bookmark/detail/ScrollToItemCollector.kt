package bookmark.detail

import androidx.compose.foundation.lazy.LazyListState
import kotlinx.coroutines.flow.FlowCollector

// Scrolls the list to each emitted index
private class ScrollToItemCollector(
    private val state: LazyListState,
) : FlowCollector<Int> {
    override suspend fun emit(value: Int) {
        // Suspends until the animation ends, so each later emission waits its turn.
        state.animateScrollToItem(value)
    }
}
