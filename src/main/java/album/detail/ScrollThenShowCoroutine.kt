/*
 * Jumps the pager to a grid cell's page, three per row (row 2, col 1 → page 7), then shows the
 * sheet.
 */
package album.detail

import androidx.compose.foundation.pager.PagerState
import androidx.compose.material.ModalBottomSheetState

suspend fun ScrollThenShowCoroutine(listState: PagerState, row: Int, col: Int, sheetState: ModalBottomSheetState) {
    val targetIndex: Int = col + row * 3
    listState.scrollToPage(targetIndex)
    sheetState.show()
}
