/*
 * Builds a lazy row of fixed-size preview boxes, one per list entry, tied to a pager. Tapping a
 * box scrolls the pager to that entry's index and then logs an event, and the box whose index
 * matches the pager's current page is shown as selected.
 */
package bookmark.detail

import analytics2.EventTracker
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import ui.pager.PagerState

class LazyRowContentBuilder(
	val list: List<String>,
	val scope: CoroutineScope,
	val pagerState: PagerState,
	val onSelect: (String.() -> Unit)?,
	val page: Int,
	val labels: Map<String, String>,
	private val previewSize: Float
) : LazyListScope.() -> Unit {
	override fun invoke(lazyRow: LazyListScope) {
		lazyRow.itemsIndexed(list) { idx, item ->
			Box(
				Modifier
					.size(100.dp)
					.padding(4.dp)
					.clickable {
						scope.launch {
							pagerState.scrollToPage(idx)
							EventTracker.logEvent("Bookmark_Sheet_SelectItem")
						}
					},
				Alignment.TopStart
			) {
				// Keyed on the item, so onSelect runs when the box enters composition or its item
				// changes, not on every recomposition.
				LaunchedEffect(item) {
					onSelect?.invoke(item)
				}
				// An item with no entry in labels passes null as its label.
				showPreviewItem(labels[item], pagerState.currentPage == idx, previewSize)
			}
		}
	}
}
