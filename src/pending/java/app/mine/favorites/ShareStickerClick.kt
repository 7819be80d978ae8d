/*
 * Handles a share tap by launching a coroutine that logs the event and opens the bottom sheet
 * unless it is already showing. It then hands the selection, shortId, sheet state and share UI
 * state to showCreateAndAddSticker. The outer class only launches; the nested suspend class holds
 * the ordered steps.
 */
package app.mine.favorites

import androidx.compose.material.ModalBottomSheetState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import analytics2.EventTracker
import bookmark.detail.BookmarkShareUiState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class ShareStickerClick(
    private val scope: CoroutineScope,
    private val sheetState: ModalBottomSheetState,
    private val selected: SnapshotStateList<String>,
    private val shortId: String,
    private val flag: MutableState<BookmarkShareUiState>,
) : () -> Unit {
    override fun invoke() {
        scope.launch {
            // The same scope is passed inward, so showCreateAndAddSticker receives it along with
            // the sheet and state.
            val shareStickerSuspend = ShareStickerClick.ShareStickerSuspend(
                scope = scope,
                sheetState = sheetState,
                selected = selected,
                shortId = shortId,
                flag = flag
            )
            shareStickerSuspend.invoke()
        }
    }

    class ShareStickerSuspend(
        private val scope: CoroutineScope,
        private val sheetState: ModalBottomSheetState,
        private val selected: SnapshotStateList<String>,
        private val shortId: String,
        private val flag: MutableState<BookmarkShareUiState>,
    ) {
        suspend fun invoke() {
            // Logged before the visibility check, so taps while the sheet is open are still
            // counted but change nothing.
            EventTracker.logEvent("Bookmark_Sticker_Detail_Share")
            if (sheetState.isVisible) return
            // show suspends until the sheet is shown, so showCreateAndAddSticker starts only after
            // that, and a cancelled show skips it.
            sheetState.show()
            showCreateAndAddSticker(
                scope = scope,
                selected = selected,
                shortId = shortId,
                sheetState = sheetState,
                flag = flag
            )
        }
    }

}
