/*
 * Loads stickers for a single tag, page by page and forward only, from the repository. The page
 * key starts at 1, and an empty or null result ends paging. After each successful fetch, a
 * separate coroutine clears the view model's blocked flag. Exceptions are logged and returned as
 * LoadResult.Error.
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

class AiTagSearchPagingSource(private val tag: String, private val viewModel: MultiTagStickerViewModel,private val repository: TagsRepository): PagingSource<Int, OnlineSticker>()  {
    private val TAG = "AiTagSearchPagingSource"
    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, OnlineSticker> {
        return try {
            val nextPage = params.key ?: 1
            val data = repository.getStickers4AiTagStickerSearch(nextPage, tag).first()
            viewModel.viewModelScope.launch {
                viewModel.blocked.emit(false)
            }
            // For example, a non-empty page 3 gives nextKey 4. A null list makes the data!! below
            // throw, and the catch turns that into LoadResult.Error.
            val nextPage2 = if (data?.isNotEmpty() == true) {
                nextPage + 1
            } else {
                null
            }
            LoadResult.Page(
                data = data!!,
                prevKey = null, // Only paging forward.
                nextKey = nextPage2
            )
        } catch (e: Exception) {
            Logger.log(TAG, "load: ${e.message}")
            // Handle errors in this block and return LoadResult.Error for it to handle e.g. network errors.
            LoadResult.Error(e)
        }
    }

    /**
     * A null refresh key reaches load as a null key, so every refresh restarts from page 1.
     */
    override fun getRefreshKey(state: PagingState<Int, OnlineSticker>): Int? {
        return null
    }
}
