/*
 * Loads the current user's tagged stickers page by page. Each request is keyed by the id of the
 * last sticker of the previous page, and the key of the previous load is kept so that an unchanged
 * key ends paging.
 */
package app.tags

import androidx.lifecycle.viewModelScope
import androidx.paging.PagingSource
import androidx.paging.PagingState
import app.sticker.footer.MultiTagStickerViewModel
import app.util2.Logger
import com.bratelio.sticker.pojo.OnlineSticker
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

class MyTagStickerPagingSource(
    private val viewModel: MultiTagStickerViewModel,
    private val repository: TagsRepository,
) : PagingSource<String, OnlineSticker>() {
    private val TAG = "MyTagStickerPagingSource"
    /**
     * Kept per instance and starts empty, so an empty first page ends paging at once, and a new
     * source starts over.
     */
    private var lastKey = ""
    override fun getRefreshKey(state: PagingState<String, OnlineSticker>): String? {
        return null
    }

    override suspend fun load(params: LoadParams<String>): LoadResult<String, OnlineSticker> {
        try {
            var key = params.key ?: ""
            Logger.log(TAG, "load: $key")
            // Only the first value of the repository flow is used; clearing blocked is launched in
            // the view model's scope, so load does not wait for that emission.
            val list = repository.getMyTagStickers(key).first().also {
                viewModel.viewModelScope.launch {
                    viewModel.blocked.emit(false)
                }
            }

            // Example: key "" returns a page ending in id "42", so nextKey is "42"; if the load
            // for "42" comes back empty, key stays "42", matches lastKey and ends with an error.
            if (!list.isNullOrEmpty()) key = list.last().id
            val nextKey = if (lastKey == key) null else key
            // The same key as the previous load means there is nothing new to page
            if (lastKey == key) return LoadResult.Error(Throwable())

            lastKey = key

            return LoadResult.Page(
                data = list!!,
                prevKey = null,
                nextKey = nextKey
            )
        } catch (e: Exception) {
            Logger.log(TAG, "load: ${e.message}")
            return LoadResult.Error(e)
        }
    }
}
