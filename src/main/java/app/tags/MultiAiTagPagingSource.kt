package app.tags

import androidx.lifecycle.viewModelScope
import androidx.paging.PagingSource
import androidx.paging.PagingState
import app.sticker.footer.MultiTagStickerViewModel
import app.util2.Logger
import com.bratelio.sticker.pojo.OnlineSticker
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

class MultiAiTagPagingSource(private val tags: ArrayList<String>, private val viewModel: MultiTagStickerViewModel,private val repository: TagsRepository): PagingSource<Int, OnlineSticker>()  {
    private val TAG = "MultiAiTagPagingSource"
    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, OnlineSticker> {
        return try {
            val nextPage = params.key ?: 1
            val data = repository.getStickers4Tags(nextPage, tags).first()
            // Launched separately so the emit does not delay this load. A failed fetch clears it
            // in the catch below.
            viewModel.viewModelScope.launch {
                viewModel.blocked.emit(false)
            }
            // Paging stops at the first null or empty page. After page 2 loads with items, the
            // next key is 3.
            val nextPage2 = if (data?.isNotEmpty() == true) {
                nextPage + 1
            } else {
                null
            }
            // If data is null, the !! throws and the load becomes LoadResult.Error.
            LoadResult.Page(
                data = data!!,
                prevKey = null, // Only paging forward.
                nextKey = nextPage2
            )
        } catch (e: Exception) {
            Logger.log(TAG, "load: ${e.message}")
            viewModel.viewModelScope.launch {
                viewModel.blocked.emit(false)
            }
            // Handle errors in this block and return LoadResult.Error for it to handle e.g. network errors.
            LoadResult.Error(e)
        }
    }

    /**
     * Returning null restarts every refresh at page 1.
     */
    override fun getRefreshKey(state: PagingState<Int, OnlineSticker>): Int? {
        return null
    }
}
