package album.detail

import androidx.compose.material.ModalBottomSheetState

/**
 * Any Throwable thrown by hide is swallowed, so callers never see it.
 */
private suspend fun HideBottomSheetCoroutine(sheetState: ModalBottomSheetState) {
    try {
        sheetState.hide()
    } catch (e: Throwable) {
        // Failures while hiding the sheet are ignored.
    }
}
