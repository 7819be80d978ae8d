/*
 * Loads a single page of stickers by taking the first list emitted by
 * EmotionRepository.loadStickers for the given category. Every page it returns has null prevKey
 * and nextKey, so paging stops after one load. A caller that wants more rows gets the next cursor
 * through onPageLoaded and builds a new source with that cursor as the category.
 */
package emotion

import androidx.paging.PagingSource
import androidx.paging.PagingState
import com.bratelio.sticker.pojo.OnlineSticker
import kotlinx.coroutines.flow.first

class EmotionDiyPagingSource(private val emotionRepository: EmotionRepository, private val category: String?,  private val onPageLoaded: ((String?) -> Unit)?) : PagingSource<String, OnlineSticker>() {
    override val keyReuseSupported: Boolean get() = true

    override fun getRefreshKey(state: PagingState<String, OnlineSticker>): String? {
        // A constant refresh key together with keyReuseSupported lets repeated refreshes pass the
        // same key without the library rejecting it.
        return "force_refresh"
    }

    override suspend fun load(params: LoadParams<String>): LoadResult<String, OnlineSticker> {
        return try {
            val key = params.key
            // If the repository closes the flow without emitting, as it does on request failure,
            // first() throws and the catch turns that into LoadResult.Error.
            val stickerList = emotionRepository.loadStickers(category).first()

            if (stickerList.isNotEmpty()) {
                // The cursor for the next request is reported through the callback, not as a paging key
                val hasMoreData = stickerList.size >= 50
                // A full batch of 50 suggests more data, so the last sticker's id becomes the
                // cursor; a batch of 49 reports null.
                val nextKey = if (hasMoreData) stickerList.last().id else null
                onPageLoaded?.invoke(nextKey)
                LoadResult.Page(
                    data = stickerList,
                    prevKey = null,
                    nextKey = null,
                )
            } else {
                onPageLoaded?.invoke(null)
                LoadResult.Page(
                    data = stickerList,
                    prevKey = null,
                    nextKey = null,
                )
            }
        } catch (e: Throwable) {
            LoadResult.Error(e)
        }
    }
}
