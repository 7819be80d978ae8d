/*
 * Handles a bookmark-add tap by launching a coroutine in the given scope that marks the shared
 * flag, builds a sticker pack from the selected ids on the IO dispatcher, resets the flag and then
 * opens the pack. The nested classes form a chain of click handler, suspend worker and blocking
 * fetch, each passing shortId and the selected list one level inward.
 */
package app.mine.favorites

import android.app.Activity
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import app.content.ContentOpener
import analytics2.EventTracker
import com.bratelio.sticker.pojo.StickerPack
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import sticker.helper.BookmarkHelper

class AddBookmarkClick(
    private val scope: CoroutineScope,
    private val activity: Activity?,
    private val flag: MutableState<Boolean>,
    private val shortId: String,
    private val selected: SnapshotStateList<String>,
) : () -> Unit {
    override fun invoke() {
        scope.launch {
            val addBookmarkSuspend = AddBookmarkClick.AddBookmarkSuspend(
                activity = activity,
                flag = flag,
                shortId = shortId,
                selected = selected
            )
            addBookmarkSuspend.invoke()
        }
    }

    class AddBookmarkSuspend(
        private val activity: Activity?,
        private val flag: MutableState<Boolean>,
        private val shortId: String,
        private val selected: SnapshotStateList<String>,
    ) {
        suspend fun invoke() {
            // setFlag is called with true before the IO build and with false once it returns, so
            // the flag brackets the whole build.
            setFlag(flag, true)
            EventTracker.logEvent("Bookmark_Sticker_Detail_Add")
            // withContext suspends this coroutine until the build finishes on the IO pool, then
            // resumes the rest on the scope's own dispatcher.
            val pack = withContext(Dispatchers.IO) {
                AddBookmarkClick.AddBookmarkSuspend.FetchStickerPackSuspend(
                    shortId = shortId,
                    selected = selected
                ).invoke()
            }
            setFlag(flag, false)


            // Nothing opens when the build yields null or no activity was supplied, and the flag
            // has already been reset either way.
            if (pack != null && activity != null) {
                ContentOpener.openPack(activity, pack, "Bookmark")
            }

        }

        class FetchStickerPackSuspend(
            private val shortId: String,
            private val selected: SnapshotStateList<String>,
        ) {
            /**
             * The shown code calls this only from inside the IO context above.
             */
            fun invoke(): StickerPack? {
                return BookmarkHelper.buildBookmarkPack(shortId, selected)
            }
        }
    }

}
