/*
 * Loads one page of followings or followers for a user, keyed by the id of the last entry on the
 * page before. Each load takes the first value emitted by the repository flow. A page shorter than
 * pageSize ends paging, and anything thrown becomes LoadResult.Error.
 */
package app.follow.ui

import androidx.paging.PagingSource
import androidx.paging.PagingState
import app.sticker.api.UserFollowRepository
import com.bratelio.sticker.data.api.http.UserFollow
import kotlinx.coroutines.flow.first

class UserFollowListPagingSource(
    private val userId: String,
    private val following: Boolean,
    private val userFollowRepository: UserFollowRepository,
) : PagingSource<String, UserFollow>() {
    override val keyReuseSupported: Boolean get() = true
    /**
     * Fixed at 30 and used for every request, whatever loadSize the params ask for.
     */
    private var pageSize = 30
    override suspend fun load(params: LoadParams<String>): LoadResult<String, UserFollow> {
        return try {
            val page: List<UserFollow> = if (following) {
                userFollowRepository.userFollowing(userId, params.key, pageSize)
            } else {
                userFollowRepository.userFollowers(userId, params.key, pageSize)
            }.first()!!
            // With pageSize 30, a page of 30 entries yields the 30th entry's id as the next key. A
            // page of 29 yields null, which stops appends.
            val nextKey: String? = page.lastOrNull()?.id?.takeIf { page.size >= pageSize }
            // prevKey is always null, so pages are never prepended.
            LoadResult.Page(page, null, nextKey)
        } catch (e: Throwable) {
            LoadResult.Error(e)
        }
    }

    /**
     * A refresh always restarts from the first page, using a null key.
     */
    override fun getRefreshKey(state: PagingState<String, UserFollow>): String? = null

}
