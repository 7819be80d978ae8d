package app.mine.favorites

import app.sticker.api.BookmarkApiHelper
import com.bratelio.sticker.pojo.OnlineBookmark
import fq.n0_2

class FetchBookmarkTask(
    private val id: String,
) : suspend (n0_2) -> OnlineBookmark {
    /**
     * The scope argument is ignored; only id drives the request.
     */
    override suspend operator fun invoke(scope: n0_2): OnlineBookmark = BookmarkApiHelper.loadOnlineBookmarkInfo(id)
}
