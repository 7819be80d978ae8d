package bookmark

import android.view.View
import com.bratelio.sticker.moudle.quotes.QuotesListEntity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import sc.QuotesBookmarkManager

/**
 * Bookmark button of a quote screen: shows whether the quote is bookmarked and toggles it.
 */
object BookmarkHelper {

    fun refreshState(scope: CoroutineScope, entity: QuotesListEntity, view: View) {
        scope.launch { QuotesBookmarkManager.refreshState(entity, view) }
    }

    fun toggle(scope: CoroutineScope, entity: QuotesListEntity, view: View) {
        scope.launch { QuotesBookmarkManager.toggleBookmarkSuspend(entity, view) }
    }
}
