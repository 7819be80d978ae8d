/*
 * Loads device images from MediaStore in pages for Paging 3, most recently modified first. load()
 * treats the key as a row offset and runs queryMediaPage on the IO dispatcher. On the first page
 * it puts a take-photo placeholder in front, and it computes the next key from the raw row count.
 * queryMediaPage reads each cursor row into a MediaFile and drops rows whose file is missing. It
 * then filters by width/height ratio, using bounds derived from ConfigLoader and the fromPosition
 * filter mode. Paging only goes forward.
 */
package app.gallery2

import android.content.ContentResolver
import android.content.ContentUris
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import androidx.paging.PagingState
import app.config.ConfigLoader
import app.AppContext
import app.util2.Logger
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class MediaFilePageSource(
    private val pageSize: Int,
    private val fromPosition: Int
) : KeyReusePagingSource<Int, MediaFile>() {

    /**
     * Ratio bounds are read from ConfigLoader once, on first access, and then kept for the life of
     * this source; a new source reads them again.
     */
    private val minRatio by lazy(StickerMinRatio)
    private val maxRatio by lazy(StickerMaxRatio)

    companion object

    // Keeps items whose width/height ratio lies inside the range (mode 0) or outside it (mode 1).
    private class StickerRangeFilter(
        private val mode: Int,
        private val range: ClosedFloatingPointRange<Double>
    ) {
        /**
         * The ratio is width over height in floating point, e.g. 1080x1920 gives 0.5625; a zero
         * height gives Infinity or NaN, which no finite range contains, so such items drop in mode
         * 0 and pass in mode 1.
         */
        fun matchesRatio(width: Int, height: Int): Boolean {
            val ratio = width.toDouble() / height.toDouble()
            // Any mode other than 0 or 1 keeps every item.
            return when (mode) {
                1 -> !range.contains(ratio)
                0 -> range.contains(ratio)
                else -> true
            }
        }
    }

    private object StickerMinRatio : Function0<Double> {
        override fun invoke(): Double {
            return ConfigLoader.getInstance(
            ).ngallerySissorPercentMax
        }
    }

    private object StickerMaxRatio : Function0<Double> {
        override fun invoke(): Double {
            return ConfigLoader.getInstance(
            ).ngallerySissorPercentMin
        }
    }


    /**
     * Builds the take-photo sentinel: Uri.EMPTY, -1 for id, width, height and size, and
     * "TakePhoto" as name, path and MIME type; it is added after ratio filtering, so its -1
     * dimensions never reach the filter.
     */
    private fun takePhotoPlaceholder(): MediaFile {
        return MediaFile(
            uri = Uri.EMPTY,
            name = "TakePhoto",
            id = -1,
            path = "TakePhoto",
            width = -1,
            height = -1,
            size = -1,
            mimeType = "TakePhoto"
        )
    }

    /**
     * Returns the kept items of one raw page plus whether more rows may follow; limit and offset
     * count cursor rows before any dropping, and filterMode picks the StickerRangeFilter mode.
     */
    private fun queryMediaPage(
        limit: Int,
        offset: Int,
        filterMode: Int
    ): Pair<MutableList<MediaFile>, Boolean> {
        val mediaList = mutableListOf<MediaFile>()
        val projection = arrayOf(
            MediaStore.Files.FileColumns._ID,
            MediaStore.Files.FileColumns.DISPLAY_NAME,
            MediaStore.Files.FileColumns.DATA,
            MediaStore.Files.FileColumns.WIDTH,
            MediaStore.Files.FileColumns.HEIGHT,
            MediaStore.Files.FileColumns.SIZE,
            MediaStore.Files.FileColumns.MIME_TYPE
        )

        val selection =
            "(${MediaStore.Files.FileColumns.MIME_TYPE} = ? OR ${MediaStore.Files.FileColumns.MIME_TYPE} = ? OR ${MediaStore.Files.FileColumns.MIME_TYPE} = ? OR ${MediaStore.Files.FileColumns.MIME_TYPE} = ? OR ${MediaStore.Files.FileColumns.MIME_TYPE} = ? OR ${MediaStore.Files.FileColumns.MIME_TYPE} = ?)"
        val selectionArgs = arrayOf(
            "image/jpeg", "image/jpg", "image/png", "image/webp", "image/gif"
        )
        // The pre-R query call takes no limit or offset arguments, so they travel inside the
        // sort-order string, e.g. limit 20 offset 40 ends it with "desc limit 20 offset 40".
        val sortOrder = "${MediaStore.Files.FileColumns.DATE_MODIFIED} desc limit $limit offset $offset"
        val contentUri = MediaStore.Files.getContentUri("external")

        // API 30 (R) and later pass selection, sort, limit and offset as a query Bundle instead of
        // the sort-order string.
        val canquery3 = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R

        val cursor = if (canquery3) {
            val queryArgs = Bundle()
            queryArgs.putString(
                ContentResolver.QUERY_ARG_SQL_SELECTION,
                selection
            )
            queryArgs.putStringArray(
                ContentResolver.QUERY_ARG_SQL_SELECTION_ARGS,
                selectionArgs
            )
            queryArgs.putStringArray(
                ContentResolver.QUERY_ARG_SORT_COLUMNS, arrayOf(
                    MediaStore.Files.FileColumns.DATE_MODIFIED
                )
            )
            queryArgs.putInt(
                ContentResolver.QUERY_ARG_SORT_DIRECTION,
                ContentResolver.QUERY_SORT_DIRECTION_DESCENDING
            )


            queryArgs.putInt(
                ContentResolver.QUERY_ARG_LIMIT,
                limit
            )
            queryArgs.putInt(
                ContentResolver.QUERY_ARG_OFFSET,
                offset
            )

            AppContext.getContext().contentResolver.query(
                contentUri,
                projection,
                queryArgs,
                null
            )
        } else {
            AppContext.getContext().contentResolver.query(
                contentUri,
                projection,
                selection,
                selectionArgs,
                sortOrder
            )
        }

        // Counts every row the cursor returns, including rows later dropped, so the paging
        // decision follows the raw page rather than the kept items.
        var resultSize: Int = 0
        // A null cursor leaves the list empty and resultSize at 0, so has_more is false for any
        // positive limit.
        cursor?.use {
            while (it.moveToNext()) {
                ++resultSize
                // Any exception while reading a row, such as a missing column or a null path
                // reaching File, skips only that row; it has already been counted.
                runCatching {
                    val id = it.getLong(it.getColumnIndexOrThrow(MediaStore.Files.FileColumns._ID))
                    val name = it.getString(it.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DISPLAY_NAME))
                    val uri = ContentUris.withAppendedId(contentUri, id)
                    val path = it.getString(it.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA))
                    val width = it.getInt(it.getColumnIndexOrThrow(MediaStore.Files.FileColumns.WIDTH))
                    val height = it.getInt(it.getColumnIndexOrThrow(MediaStore.Files.FileColumns.HEIGHT))
                    val size = it.getLong(it.getColumnIndexOrThrow(MediaStore.Files.FileColumns.SIZE))
                    val mimeType = it.getString(it.getColumnIndexOrThrow(MediaStore.Files.FileColumns.MIME_TYPE))

                    // Rows whose DATA path no longer exists on disk are skipped.
                    if (File(path).exists()) {
                        // dateModified is fixed at 0; DATE_MODIFIED is used only for sorting and
                        // is not in the projection.
                        val mediaFile = MediaFile(
                            uri = uri,
                            name = name,
                            id = id,
                            path = path,
                            width = width,
                            height = height,
                            size = size,
                            mimeType = mimeType,
                            dateModified = 0L
                        )
                        mediaList.add(mediaFile)
                    }
                }
            }
        }

        // Config values become range bounds by their reciprocal, e.g. 2.0 gives 0.5; a config
        // value of 0 gives Infinity.
        val minRangeValue = 1.0 / minRatio
        val maxRangeValue = 1.0 / maxRatio
        Logger.d(
            "MediaFilePageSource",
            "sticker range min = $minRangeValue max = $maxRangeValue"
        )

        // A Kotlin range whose start exceeds its end contains nothing, so in that case mode 0
        // drops every item and mode 1 keeps every item.
        val filter = StickerRangeFilter(
            filterMode,
            minRangeValue..maxRangeValue
        )


        val filterList = mediaList.filter {
            filter.matchesRatio(it.width, it.height)
        }.toMutableList()

        // More rows are assumed whenever the cursor filled the whole limit. For example, limit 20
        // with 20 rows, 8 of them dropped, still returns 12 items with has_more true, while 19
        // rows ends paging.
        val has_more = resultSize >= limit

        return  Pair(filterList, has_more)
    }

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, MediaFile> {
        // Keys are raw row offsets; a null key, on first load or refresh, starts at 0.
        val position = params.key ?: 0

        // Only a null key adds the placeholder, and since getRefreshKey returns null, every
        // refresh shows it again at the top.
        val shouldAddPlaceholder = params.key == null
        val placeholder = if (shouldAddPlaceholder) takePhotoPlaceholder() else null

        return try {
            // A query failure becomes null here, and the !! then throws NullPointerException,
            // which the outer catch turns into LoadResult.Error; the reported error is that
            // exception, not the query's own.
            val mediaListAndmarker = withContext(Dispatchers.IO) {
                runCatching {
                    // fromPosition is passed through as filterMode.
                    queryMediaPage(pageSize, position, fromPosition)
                }.getOrNull()
            }!!

            val resultItems = mediaListAndmarker.first
            val has_more = mediaListAndmarker.second

            // 将占位项插入到列表首位(仅当 placeholder 存在且不在列表中时)
            if (placeholder != null && !resultItems.contains(placeholder)) {
                resultItems.add(index = 0, element = placeholder)
            }

            // The next offset advances by pageSize, not by the number of items kept, because the
            // query offset counts raw rows; e.g. position 20 with pageSize 20 gives 40, and the
            // placeholder never shifts it.
            val nextKey = if (!has_more) null else {
                position + pageSize
            }

            Logger.d(
                "MediaFilePageSource",
                "position ${position} data=${resultItems.map { it.uri }}"
            )

            Logger.d(
                "MediaFilePageSource",
                "data size = ${resultItems.size} fromPosition = ${fromPosition}"
            )

            LoadResult.Page(
                data = resultItems,
                prevKey = null, // Only paging forward.
                nextKey = nextKey
            )
        } catch (t: Throwable) {
            // Any Throwable from the block, including the NullPointerException above, is logged
            // and returned as an error page instead of being thrown.
            Logger.e("MediaFilePageSource", "load error", t)
            LoadResult.Error(t)
        }
    }

    /**
     * Returning null makes each refresh reload from offset 0 rather than near the last viewed
     * position.
     */
    override fun getRefreshKey(state: PagingState<Int, MediaFile>): Int? {
        return null
    }
}
