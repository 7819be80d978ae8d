/*
 * Handles a click on the book control in the bookmark sheet. Each call first logs an analytics
 * event named after the clicked flag, then hands every captured value to handleBookClick.
 */
package bookmark.detail

import analytics2.EventTracker
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import ui.pager.PagerState

internal class BookClickHandler(
    private val stickerName: String,
    private val isBookmarked: Boolean,
    private val scope: CoroutineScope,
    private val isBusy: MutableState<Boolean>,
    private val bookmarks: List<String>,
    private val scaffoldState: ModalBottomSheetState,
    private val onDeleted: ((String) -> Unit)?,
    private val pagerState: PagerState,
    private val modalSheetState: ModalBottomSheetState,
) : (Boolean) -> Unit {
    override fun invoke(clicked: Boolean) {
        // The flag appears as text in the event name, so true gives
        // "Bookmark_Sheet_Book_true_Click".
        EventTracker.logEvent("Bookmark_Sheet_Book_${clicked}_Click")
        // The arguments follow the constructor order, with clicked last.
        handleBookClick(
            stickerName,
            isBookmarked,
            scope,
            isBusy,
            bookmarks,
            scaffoldState,
            onDeleted,
            pagerState,
            modalSheetState,
            clicked,
        )
    }
}
