package kit.gallery

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope
import androidx.paging.compose.LazyPagingItems

/**
 * Grid cell span provider: a span of three cells for ad items, a single cell otherwise.
 */
internal class GridItemSpanProvider(
    private val items: LazyPagingItems<FeedItem>,
) : (LazyGridItemSpanScope, Int) -> GridItemSpan {
    override fun invoke(scope: LazyGridItemSpanScope, index: Int): GridItemSpan {
        // Indexing paging items can trigger a page load; placeholders not yet loaded return null
        // and get one cell.
        val item = items[index]
        return if (item != null && item.viewType == 1) {
            GridItemSpan(3)
        } else {
            GridItemSpan(1)
        }
    }
}
