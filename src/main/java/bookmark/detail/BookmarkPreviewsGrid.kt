/*
 * Adds one grid cell for each preview of the current bookmark, and adds no cells while the
 * bookmark or its preview list is null. Each cell takes its checked state from the shared
 * selection list and passes the flag's value as its selected argument. Each cell also gets a
 * toggle action for its sticker and a tap action tied to the sheet, the pager and its own index.
 */
package bookmark.detail

import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.bratelio.sticker.pojo.OnlineBookmark
import kotlinx.coroutines.CoroutineScope
import ui.pager.PagerState

fun LazyGridScope.BookmarkPreviewsGrid(
    bookmarkState: State<OnlineBookmark?>,
    selectedIds: SnapshotStateList<String>,
    flag: MutableState<Boolean>,
    scope: CoroutineScope,
    sheetState: ModalBottomSheetState,
    pager: PagerState,
) {
    bookmarkState.value?.previews?.let { previews ->
        items(
            count = previews.size
        ) { index ->
            val sticker = previews[index]
            // Reading the snapshot list inside the item means a change to the selection recomposes
            // this cell.
            val isSelected = selectedIds.contains(sticker.id)
            StickerItem(
                checked = isSelected,
                selected = flag.value,
                sticker = sticker,
                onSelectClick = ToggleStickerAction(selectedIds, sticker),
                onDeselectClick = ItemTapAction(scope, sheetState, pager, index)
            )
        }
    }
}
