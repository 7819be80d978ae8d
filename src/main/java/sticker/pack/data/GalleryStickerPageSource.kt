/*
 * Paging source that reads gallery images from MediaRepository in pages keyed by offset. Loading
 * runs on the IO dispatcher, and a page shorter than pageSize ends the list.
 */
package sticker.pack.data

import androidx.paging.PagingSource
import androidx.paging.PagingState
import gallery.GalleryPagingItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Pages the gallery images of MediaRepository by offset; a short page ends the list.
 */
class GalleryStickerPageSource(
    private val repository: MediaRepository,
    private val pageSize: Int,
) : PagingSource<Int, GalleryPagingItem>() {

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, GalleryPagingItem> {
        // The first load has no key, so it starts at offset 0.
        val offset = params.key ?: 0
        return try {
            val items = withContext(Dispatchers.IO) { repository.loadImages(offset, pageSize) }
            // With pageSize 30, offset 60 gives prevKey 30 and, when the page is full, nextKey 90.
            // A page of 12 items gives nextKey null, and offset 0 gives no previous page.
            LoadResult.Page(
                data = items,
                prevKey = if (offset == 0) null else maxOf(0, offset - pageSize),
                nextKey = if (items.size < pageSize) null else offset + items.size,
            )
        } catch (e: Throwable) {
            // Any failure, including one from the repository, becomes an error result that the
            // pager can show or retry.
            LoadResult.Error(e)
        }
    }

    /**
     * There is no refresh key, so a refresh starts again from offset 0.
     */
    override fun getRefreshKey(state: PagingState<Int, GalleryPagingItem>): Int? = null
}
