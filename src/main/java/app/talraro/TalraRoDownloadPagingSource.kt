/*
 * Supplies downloaded sticker packs to Paging as one page. It reads packs on the IO dispatcher
 * through PackHelper and drops those whose identifier starts with box_. It returns the rest with
 * no previous or next key, so no further pages are requested.
 */
package app.talraro

import androidx.paging.PagingSource
import androidx.paging.PagingState
import app.util.StringUtils
import app.util2.Logger
import com.bratelio.sticker.pojo.StickerPack
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import sticker.helper.PackHelper

class TalraRoDownloadPagingSource: PagingSource<Int, StickerPack>() {

    private val logTag = "MineDownloadPackPagingSource"
    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, StickerPack> {
        return try {
            val items = withContext(Dispatchers.IO) {
                // A failure inside the pack read yields an empty list instead of an error page;
                // only exceptions escaping this block reach the outer catch.
                runCatching {
                    val result = PackHelper.loadPacks(true, false)
                    val filteredList = ArrayList<StickerPack>()
                    result.forEach {
                        if (!StringUtils.isStartWith(it.identifier, "box_")) {
                            filteredList.add(it)
                        }
                    }
                    filteredList
                }.getOrNull() ?: ArrayList()
            }
            Logger.log(logTag, "load: $items")
            LoadResult.Page(data = items, prevKey = null, nextKey = null)
        } catch (e: Throwable) {
            LoadResult.Error(e)
        }
    }

    override fun getRefreshKey(state: PagingState<Int, StickerPack>): Int? {
        // With a single unkeyed page, a refresh reloads from the start.
        return null
    }
}
