/*
 * Logs the change, then flips one sticker's id in or out of the shared selection list, so repeated
 * taps alternate between selected and unselected.
 */
package bookmark.detail

import analytics2.EventTracker
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.bratelio.sticker.pojo.OnlineBookmarkSticker

internal class ToggleStickerAction(
    private val selection: SnapshotStateList<String>,
    private val sticker: OnlineBookmarkSticker
) : () -> Unit {

    override fun invoke() {
        EventTracker.sendEvent("Bookmark_Sticker_Detail_Select_Change")
        if (selection.contains(sticker.id)) {
            selection.remove(sticker.id)
        } else {
            selection.add(sticker.id)
        }
    }
}
