/*
 * Suspends while BookmarkApiHelper loads the online bookmark for an id, or null.
 */
package bookmark.detail

import app.sticker.api.BookmarkApiHelper
import com.bratelio.sticker.pojo.OnlineBookmark

suspend fun fetchBookmark(id: String): OnlineBookmark? =
    BookmarkApiHelper.loadOnlineBookmarkInfo(id)
