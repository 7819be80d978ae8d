/*
 * Returns a click handler that logs an analytics event and then, in the given scope, opens the
 * bottom sheet. Once the sheet is open, it passes the selection, the bookmark id, the sheet and
 * the UI states to createAndAddSticker.
 */
package bookmark.detail

import analytics2.EventTracker
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.bratelio.sticker.pojo.OnlineBookmark
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

fun ShareBookmarkAction(
    scope: CoroutineScope,
    sheetState: ModalBottomSheetState,
    selectedIds: List<String>,
    bookmarkId: String,
    visibleState: State<Boolean>,
    bookmarkState: State<OnlineBookmark?>,
    shareState: MutableState<BookmarkShareUiState?>
): () -> Unit {
    return {
        EventTracker.logEvent("Bookmark_Sticker_Detail_Share")
        scope.launch {
            // Nothing happens while the sheet is already shown
            if (!sheetState.isVisible) {
                // show() suspends until the sheet has finished showing, so createAndAddSticker
                // runs only afterwards, in the same coroutine.
                sheetState.show()
                createAndAddSticker(
                    scope,
                    selectedIds,
                    bookmarkId,
                    sheetState,
                    visibleState,
                    bookmarkState,
                    shareState
                )
            }
        }
    }
}
