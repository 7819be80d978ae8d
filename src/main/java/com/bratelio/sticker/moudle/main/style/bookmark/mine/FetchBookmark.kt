/*
 * Suspends while loading the online bookmark for an id; the result is nullable.
 */
package com.bratelio.sticker.moudle.main.style.bookmark.mine

import app.sticker.api.BookmarkApiHelper
import com.bratelio.sticker.pojo.OnlineBookmark

internal suspend fun FetchBookmark(id: String): OnlineBookmark? = BookmarkApiHelper.loadOnlineBookmarkInfo(id)
