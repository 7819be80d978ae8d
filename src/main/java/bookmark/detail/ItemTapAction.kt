/*
 * Logs a tap event, then in the given scope opens the bottom sheet and animates the pager to this
 * item's index.
 */
package bookmark.detail

import analytics2.EventTracker
import androidx.compose.material.ModalBottomSheetState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import ui.pager.PagerState

internal class ItemTapAction(
    private val scope: CoroutineScope,
    private val sheetState: ModalBottomSheetState,
    private val pagerState: PagerState,
    private val index: Int
) : () -> Unit {

    override fun invoke() {
        EventTracker.sendEvent("Bookmark_Sticker_Detail_Item_Tap")
        scope.launch {
            // A tap while the sheet is already open neither reopens it nor moves the pager.
            if (sheetState.isVisible) return@launch
            sheetState.show()
            pagerState.animateScrollToPage(index)
        }
    }

}
