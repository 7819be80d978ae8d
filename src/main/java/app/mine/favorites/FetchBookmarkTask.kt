/*
 * Wraps a bookmark id as a suspending function object that loads that bookmark's online info,
 * returning null when none comes back.
 */
package app.mine.favorites

import app.sticker.api.BookmarkApiHelper
import com.bratelio.sticker.pojo.OnlineBookmark
import kotlinx.coroutines.CoroutineScope

class FetchBookmarkTask(
    private val id: String,
) : suspend (CoroutineScope) -> OnlineBookmark? {
    override suspend operator fun invoke(scope: CoroutineScope): OnlineBookmark? = BookmarkApiHelper.loadOnlineBookmarkInfo(id)
}
