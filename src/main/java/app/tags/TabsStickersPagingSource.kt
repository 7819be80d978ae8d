/*
 * Loads the stickers for one tab tag page by page. Each request asks the repository for the page
 * after the given key, and the next page is keyed by the last sticker's id.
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

class TabsStickersPagingSource(
    private val tag: String,
    private val viewModel: MultiTagStickerViewModel,
    private val repository: TagsRepository,
) : PagingSource<String, OnlineSticker>() {
    private val logTag = "TabsStickersPagingSource"
    /**
     * Returning null makes every refresh restart from the first page with a null key.
     */
    override fun getRefreshKey(state: PagingState<String, OnlineSticker>): String? {
        return null
    }

    override suspend fun load(params: LoadParams<String>): LoadResult<String, OnlineSticker> {
        try {
            val key = params.key
            Logger.log(logTag, "load: $key")
            // Only the first value of the flow is used, and clearing blocked runs in the view
            // model's scope without holding up the load.
            val list = repository.getTabsSticker(tag, key).first().also {
                viewModel.viewModelScope.launch {
                    viewModel.blocked.emit(false)
                }
            }

            // A null key on the first load is passed as is; a page ending in id "42" makes "42"
            // the next key, while an empty or null list gives a null nextKey and ends paging.
            val nextKey = if (!list.isNullOrEmpty()) list.last().id else key

            return LoadResult.Page(
                data = list!!,
                prevKey = null,
                nextKey = if (!list.isNullOrEmpty()) nextKey else null
            )
        } catch (e: Exception) {
            Logger.log(logTag, "load: ${e.message}")
            return LoadResult.Error(e)
        }
    }
}
