/*
 * Returns a click handler that logs an analytics event and then, in the given scope, builds a
 * sticker pack from the bookmark id and the selected ids on the IO dispatcher and opens it. The
 * shared flag is set before the build starts and cleared after it returns, so callers can observe
 * the work in progress.
 */
package bookmark.detail

import android.app.Activity
import analytics2.EventTracker
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import app.content.ContentOpener
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import sticker.helper.BookmarkHelper

fun AddStickerClickAction(
    scope: CoroutineScope,
    activity: Activity?,
    flag: MutableState<Boolean>,
    bookmarkId: String,
    selectedIds: SnapshotStateList<String>
): () -> Unit {
    return {
        EventTracker.logEvent("Bookmark_Sticker_Detail_Add")
        scope.launch {
            // The flag stays set while the pack is being built
            flag.value = true
            val stickerPack = withContext(Dispatchers.IO) {
                BookmarkHelper.buildBookmarkPack(bookmarkId, selectedIds)
            }
            flag.value = false
            // A null pack or a null activity ends the click without opening anything.
            if (stickerPack != null) {
                activity?.let {
                    ContentOpener.openPack(
                        activity, stickerPack,
                        "Bookmark"
                    )
                }
            }
        }
    }
}
