/*
 * Loads image albums from the shared media store as one MediaAlbum page, keeping only buckets that
 * hold 3 to 30 images. On R and later the query does the grouping, counting and newest-first sort;
 * on older versions every image row is read and grouped in memory. The page has no previous or
 * next key, so one load yields everything, and any thrown error is logged and returned as an error
 * result.
 */
package album.detail

import android.content.ContentResolver
import android.database.Cursor
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import androidx.paging.PagingSource
import androidx.paging.PagingState
import app.AppContext
import app.util2.Logger

class AlbumPagingSource : PagingSource<Int, MediaAlbum>() {

    companion object {
        const val TAG = "AlbumPagingSource"
    }

    /**
     * Lets Paging accept the same key on successive loads without raising an error; load ignores
     * the key anyway.
     */
    override val keyReuseSupported: Boolean
        get() = true

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, MediaAlbum> = try {
        val data = ArrayList<MediaAlbum>()
        val projection = arrayOf(
            MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
            MediaStore.Images.Media.BUCKET_ID
        )
        val query: Cursor?
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            query = AppContext.getContext().contentResolver.query(
                /* uri = */ MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                /* projection = */ projection,
                /* queryArgs = */ Bundle().apply {
                    putString(ContentResolver.QUERY_ARG_SQL_GROUP_BY, MediaStore.Images.Media.BUCKET_ID)
                    // The pre-R path applies the same 3 to 30 range in memory below.
                    putString(ContentResolver.QUERY_ARG_SQL_HAVING, "COUNT(*) >= 3 AND COUNT(*) <= 30")
                    putStringArray(ContentResolver.QUERY_ARG_SORT_COLUMNS, arrayOf(MediaStore.Images.Media.DATE_MODIFIED))
                    putInt(ContentResolver.QUERY_ARG_SORT_DIRECTION, ContentResolver.QUERY_SORT_DIRECTION_DESCENDING)
                },
                /* cancellationSignal = */ null
            )
        } else {
            // Before R there is no group-by argument and the selection takes no grouping clause,
            // so every image is read and the buckets are counted below.
            query = AppContext.getContext().contentResolver.query(
                /* uri = */ MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                /* projection = */ projection,
                /* selection = */ null,
                /* selectionArgs = */ null,
                /* sortOrder = */ "${MediaStore.Images.Media.DATE_MODIFIED} desc"
            )
        }
        query?.use {
            while (it.moveToNext()) {
                // A broken row is skipped instead of failing the whole load
                runCatching {
                    val column = it.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME)
                    val column1 = it.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_ID)
                    // The !! turns a null bucket name or id into an exception that runCatching
                    // swallows, so that row is dropped.
                    data.add(MediaAlbum(it.getString(column1)!!, it.getString(column)!!))
                }
            }
        }
        LoadResult.Page(
            data = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) data
            else data.groupBy { it.id }.values.filter { it.size in 3..30 }.map { it.first() },
            prevKey = null,
            nextKey = null
        )
    } catch (e: Throwable) {
        Logger.e(TAG, "load error", e)
        LoadResult.Error(e)
    }

    /**
     * With no refresh key every refresh reloads the single full page.
     */
    override fun getRefreshKey(state: PagingState<Int, MediaAlbum>): Int? = null
}
