/*
 * Compose lambda object that wraps another composable slot and adds a skip check and trace
 * markers. It calls the slot with flags taken from the changed value stored at construction, not
 * the caller's.
 */
package bookmark.detail

import androidx.compose.runtime.Composable
import androidx.compose.runtime.ComposableTarget
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

internal class BookmarkSheetSlot(
  private val slot: Function2<Composer, Int, Unit>,
  private val changed: Int,
) : Function2<Composer, Int, Unit> {
  @Composable
  @ComposableTarget(applier = "androidx.compose.ui.UiComposable")
  override operator fun invoke(
    it: Composer,
    changed: Int
  ) {
    // Nothing changed since the last composition: reuse the previous content
    if (changed and 0xb == 2 && it.skipping) {
      it.skipToGroupEnd()
      return
    }
    if (isTraceInProgress()) {
      traceEventStart(
        193435314,
        changed,
        -1,
        "com.bratelio.sticker.moudle.main.bookmark.BookmarkEditSheet.<anonymous>.<anonymous> (BookmarkEditSheet.kt:383)"
      )
    }
    // The 0xe mask keeps only bits 1 to 3 of the stored value: a stored 0x1F passes 0xE. The
    // incoming changed parameter only decides skipping.
    slot.invoke(
      it,
      0xe and this.changed
    )
    if (isTraceInProgress()) {
      traceEventEnd()
    }
  }
}
