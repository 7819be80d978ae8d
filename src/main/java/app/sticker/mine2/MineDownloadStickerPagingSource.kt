/*
 * A paging source for downloaded stickers that uses the last sticker id on each page as the key
 * for the next page. load takes the first emission of the repository flow for the key and applies
 * the optional filter. It returns one forward-only page, and any exception becomes
 * LoadResult.Error.
 */
package app.sticker.mine2

import androidx.paging.PagingSource
import androidx.paging.PagingState
import app.util2.Logger
import com.bratelio.sticker.pojo.OnlineSticker
import kotlinx.coroutines.flow.first
import mine.MineRepository

class MineDownloadStickerPagingSource(private val filter: ((OnlineSticker) -> Boolean)? = null) : PagingSource<String , OnlineSticker>() {

    override fun getRefreshKey(state: PagingState<String, OnlineSticker>): String? {
        // Every refresh starts again from a null key, which loads the first page.
        return null
    }

    override val keyReuseSupported: Boolean
        get() {
            return true
        }

    override suspend fun load(params: LoadParams<String>): LoadResult<String, OnlineSticker> {
        return try {
            val key= params.key
            val value = MineRepository.getDownloadStickers(key).first()
            // The key is taken before filtering, so paging goes on past a page whose items are all
            // filtered out. An empty or null page gives a null key, which ends paging.
            val nextKey = value?.lastOrNull()?.id;
            val result = (value.orEmpty()).filter {
                filter?.invoke(it) ?: true
            }
            Logger.log("MineDialog", "load: $result")
            LoadResult.Page(
                data = result,
                prevKey = null,
                nextKey = nextKey
            )
        } catch (e: Throwable) {
            LoadResult.Error(e)
        }
    }

}
