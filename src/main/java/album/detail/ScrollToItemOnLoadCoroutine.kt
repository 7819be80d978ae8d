/*
 * Animates the list to the view model's selected index, read when invoked, suspending until the
 * scroll ends.
 */
package album.detail

import androidx.compose.foundation.lazy.LazyListState

class ScrollToItemOnLoadCoroutine(
    private val listState: LazyListState,
    private val viewModel: AlbumPackDetailViewModel
) {
    suspend operator fun invoke() = listState.animateScrollToItem(viewModel.selectedIndex)
}
