/*
 * Hides the bottom sheet, discarding any failure thrown by hide.
 */
package bookmark.detail

import androidx.compose.material.ModalBottomSheetState

private suspend fun sheetHideCoroutine(state: ModalBottomSheetState) {
    runCatching { state.hide() }
}
