/*
 * Loads a bookmark's online info by id, giving null when BookmarkApiHelper returns none.
 */
package com.bratelio.sticker.moudle.main.mine.v3.child.collection

import app.sticker.api.BookmarkApiHelper
import com.bratelio.sticker.pojo.OnlineBookmark

suspend fun MineCollectionDetailActivity.fetchBookmark(bookmarkId: String): OnlineBookmark? {
    return BookmarkApiHelper.loadOnlineBookmarkInfo(bookmarkId)
}
