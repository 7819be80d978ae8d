package sc

import android.view.View
import app.AppContext
import com.bratelio.sticker.moudle.quotes.QuotesListEntity
import com.bratelio.sticker.moudle.quotes.bookmark.QuotesBookmarkDataBase
import com.bratelio.sticker.moudle.quotes.bookmark.QuotesBookmarkEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Bookmarks of quotes, kept in the quotes bookmark database. A bookmark view shows the state as
 * its selected flag.
 */
object QuotesBookmarkManager {

    private val dao get() = QuotesBookmarkDataBase.getDatabase(AppContext.getContext()).getBookmarkDao()

    suspend fun isBookmarked(entity: QuotesListEntity): Boolean = withContext(Dispatchers.IO) {
        val id = entity.id
        !id.isNullOrEmpty() && dao.getBookmark(id) != null
    }

    /** Adds the quote when it is not bookmarked, removes it otherwise; returns the new state. */
    suspend fun toggleBookmarkSuspend(entity: QuotesListEntity, view: View?): Boolean {
        val id = entity.id ?: return false
        val bookmarked = withContext(Dispatchers.IO) {
            if (dao.getBookmark(id) != null) {
                dao.deleteById(id)
                false
            } else {
                dao.insert(QuotesBookmarkEntity.fromQuotesEntity(entity))
                true
            }
        }
        withContext(Dispatchers.Main) { view?.isSelected = bookmarked }
        return bookmarked
    }

    suspend fun refreshState(entity: QuotesListEntity, view: View?) {
        val bookmarked = isBookmarked(entity)
        withContext(Dispatchers.Main) { view?.isSelected = bookmarked }
    }
}
