/*
 * Hides the modal bottom sheet, then logs the preview-close event. Logging waits for hide() to
 * return, so a cancelled or failed hide logs nothing.
 */
package app.mine

import analytics2.EventTracker
import androidx.compose.material.ModalBottomSheetState

class HideSheetCoroutine(
    private val state: ModalBottomSheetState,
) {
    suspend fun run() {
        state.hide()
        EventTracker.logEvent("Mine_Sticker_Preview_Close_Click")
    }
}
