/*
 * Suspends until the sheet finishes hiding, then records the close event, so a cancelled hide logs
 * nothing.
 */
package bookmark.detail

import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ModalBottomSheetState

import analytics2.EventTracker

@OptIn(ExperimentalMaterialApi::class)
internal suspend fun hideSheetAndLog(
  editorState: ModalBottomSheetState,
) {
  editorState.hide()
  EventTracker.trackEvent("Bookmark_Sheet_Close_Click")
}
