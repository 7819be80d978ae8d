package app.user2

import androidx.paging.PagingSource
import androidx.paging.PagingState
import com.bratelio.sticker.pojo.OnlineBookmark
import kotlinx.coroutines.flow.first

class UserCollectionsPagingSource(
    private val userId: String,
    private val repository: UserCollectionsRepository,
    private val viewModel: UserCollectionsViewModel
) : PagingSource<String, OnlineBookmark>() {
    private var pageSize = 18

    override val keyReuseSupported: Boolean
        get() = true

    /**
     * Loads one page: the first value of the fetch flow, keeping only bookmarks that have at least
     * one preview.
     */
    override suspend fun load(params: LoadParams<String>): LoadResult<String, OnlineBookmark> {
        return try {
            val after = params.key
            val data = repository.fetchCollections(userId, after)
            val page = data.first()!!
            val visibleItems = page.filter {it.previews?.isNotEmpty() == true}
            // Clears the loading flag once the page is fetched, even when nothing is shown.
            viewModel.loadingState.emit(false)
            // The last fetched id is the next page's cursor; a short page is the last one, and its
            // null nextKey ends paging.
            val nextKey = if (page.size < pageSize) null else page.last().id
            LoadResult.Page(data = visibleItems, prevKey = null, nextKey = nextKey)
        } catch (e: Throwable) {
            viewModel.loadingState.emit(false)
            LoadResult.Error(e)
        }
    }

    override fun getRefreshKey(state: PagingState<String, OnlineBookmark>): String? {
        // Null makes a refresh start again from the first page.
        return null
    }
}
