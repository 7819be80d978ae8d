/*
 * Pages images from the device's external MediaStore image collection, newest modified first,
 * optionally limited to one bucket display name. load runs queryImages on the IO dispatcher;
 * queryImages queries with a row limit and offset, maps cursor rows to ScannerImageData, then
 * keeps only images whose width/height ratio lies within bounds read from config through
 * stickerRange and parseRange. The paging key is a row offset that grows by initialPage, which
 * also serves as the page size. The page at offset 0 gets a take-photo placeholder prepended.
 */
package kit.gallery

import android.content.ContentResolver
import android.content.ContentUris
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import androidx.paging.PagingSource
import androidx.paging.PagingState
import app.AppContext
import app.config.ConfigLoader
import app.util2.Logger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ImageScannerPagingSource(
    private val initialPage: Int,
    val bucketName: String?
) : PagingSource<Int, ScannerImageData>() {
    companion object

    private fun queryImages(
        pageSize: Int,
        page: Int,
        bucketName: String?
    ): Pair<ArrayList<ScannerImageData>, Boolean> {
        val list = arrayListOf<ScannerImageData>()
        val projections = arrayOf(
            MediaStore.Images.Media._ID,
            MediaStore.Images.Media.WIDTH,
            MediaStore.Images.Media.HEIGHT,
            MediaStore.Images.Media.DATA
        )

        // The bucket clause goes first, so its placeholder binds to the first selection argument;
        // that is why bucketName leads the argument array below.
        val selection = if (bucketName.isNullOrBlank()) "" else "${MediaStore.Images.Media.BUCKET_DISPLAY_NAME} = ? AND "

        val selectionStr =
            "$selection(${MediaStore.Images.Media.MIME_TYPE} = ? OR ${MediaStore.Images.Media.MIME_TYPE} = ? OR ${MediaStore.Images.Media.MIME_TYPE} = ? OR ${MediaStore.Images.Media.MIME_TYPE} = ? OR ${MediaStore.Images.Media.MIME_TYPE} = ? OR ${MediaStore.Images.Media.MIME_TYPE} = ?)"

        val selectionArgs = if (bucketName.isNullOrBlank()) {
            arrayOf(
                "image/jpeg",
                "image/jpg",
                "image/png",
                "image/webp",
                "image/gif",
            )
        } else {
            arrayOf(
                bucketName,
                "image/jpeg",
                "image/jpg",
                "image/png",
                "image/webp",
                "image/gif",
            )
        }

        val contentUri: Uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI

        // From Android 11 the limit and offset are passed as query arguments; older versions
        // append them to the sort order string instead.
        val cursor = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // Android 11 及以上版本
            val bundle = Bundle().apply {
                putString(ContentResolver.QUERY_ARG_SQL_SELECTION, selectionStr)
                putStringArray(ContentResolver.QUERY_ARG_SQL_SELECTION_ARGS, selectionArgs)
                putStringArray(ContentResolver.QUERY_ARG_SORT_COLUMNS, arrayOf(MediaStore.MediaColumns.DATE_MODIFIED))
                putInt(ContentResolver.QUERY_ARG_SORT_DIRECTION, ContentResolver.QUERY_SORT_DIRECTION_DESCENDING)
                putInt(ContentResolver.QUERY_ARG_LIMIT, pageSize)
                // The key passed in as page is a row offset, not a page index.
                putInt(ContentResolver.QUERY_ARG_OFFSET, page)
            }
            AppContext.context().contentResolver.query(contentUri, projections, bundle, null)
        } else {
            // Android 10 及以下版本
            val sortOrder =
                "${MediaStore.Images.Media.DATE_MODIFIED} desc limit $pageSize offset $page" // 使用 DATE_MODIFIED 进行排序
            AppContext.context().contentResolver.query(contentUri, projections, selectionStr, selectionArgs, sortOrder)
        }

        // Counts every row read, including rows that fail to map and rows later removed by the
        // ratio filter, so the end of data is judged on raw rows. For example, with pageSize 50
        // and 50 rows read, 10 of them filtered out, the page is still not treated as the last.
        var dataSeriesReader = 0
        cursor?.use {
            while (it.moveToNext()) {
                dataSeriesReader++
                runCatching {
                    val id = it.getLong(it.getColumnIndexOrThrow(MediaStore.Images.Media._ID))
                    val uri: Uri = ContentUris.withAppendedId(contentUri, id)
                    val width = it.getInt(it.getColumnIndexOrThrow(MediaStore.Images.Media.WIDTH))
                    val height = it.getInt(it.getColumnIndexOrThrow(MediaStore.Images.Media.HEIGHT))
                    val path = it.getString(it.getColumnIndexOrThrow(MediaStore.Images.Media.DATA))!!

                    list.add(
                        ScannerImageData(
                            id, uri, path, width, height
                        )
                    )
                }
            }
        }

        val (min, max) = stickerRange()

        Logger.info("ImageScanner", "sticker range min = $min max = $max")

        // Keep only images whose width/height ratio lies within the configured range
        val data = list.filter { image ->
            val w: Int = image.width
            val h: Int = image.height
            // With the default ratios the range is about 0.769 to 1.429, so 1200x900 (1.333) is
            // kept and 1920x1080 (1.778) is dropped. A zero height gives Infinity or NaN, and both
            // fall outside these bounds.
            val r: Double = w.toDouble() / h.toDouble()
            r in min..max
        }

        // The flag is true when fewer rows than pageSize came back, meaning this is the last page.
        return Pair(ArrayList(data), dataSeriesReader < pageSize)
    }

    /**
     * Each config string gives one ratio, numerator over denominator; the two are returned in
     * ascending order whatever order the config lists them in.
     */
    private fun stickerRange(): DoubleArray {
        val p1 = ConfigLoader.getInstance().getListNgalleryPercent1()
        val p2 = ConfigLoader.getInstance().getListNgalleryPercent2()

        val (p1n, p1d) = parseRange(true, p1)
        val (p2n, p2d) = parseRange(false, p2)

        val p1Range = p1n / p1d
        val p2Range = p2n / p2d

        return if (p1Range > p2Range) {
            doubleArrayOf(p2Range, p1Range)
        } else {
            doubleArrayOf(p1Range, p2Range)
        }
    }

    /**
     * On success the parsed pair is written into the shared lazy array, so a later failed parse
     * falls back to the last value that parsed. For example, "16：9" becomes [16.0, 9.0]. A zero
     * denominator, a missing colon or a non-number leaves the array unchanged.
     */
    private fun parseRange(parsePercent1: Boolean, p1: String): DoubleArray {
        val target: DoubleArray = if (parsePercent1) landscapeRatios else portraitRatios
        return runCatching {
            val parts = p1.trim().replace("：", ":").split(":")
            val n = parts[0].toDouble()
            val d = parts[1].toDouble()
            if (d == 0.0) {
                return target
            }
            target[0] = n
            target[1] = d
            return target
        }.getOrElse {
            Logger.error("ImageScanner", "parse error ", it)
            Logger.info("ImageScanner", "parsePercent parsePercent1 = $parsePercent1 target = ${target[0]}:${target[1]}")
            target
        }
    }

    /**
     * A null key, as on the first load, means offset 0.
     */
    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, ScannerImageData> {
        val currentPage = params.key ?: 0
        val firstPage = if (currentPage == 0) {
            // 第一页显示拍照
            takePhotoItem()
        } else {
            null
        }

        return try {
            val (items, hasRestItem) = withContext(Dispatchers.IO) {
                queryImages(initialPage, currentPage, bucketName)
            }

            if (firstPage != null) {
                // ScannerImageData is not a data class, so this is a reference check, and a
                // freshly built placeholder is always inserted.
                if (!items.contains(firstPage)) {
                    items.add(0, firstPage)
                }
            }

            LoadResult.Page(
                data = items,
                prevKey = null, // Only paging forward.
                nextKey = if (hasRestItem) null else currentPage + initialPage
            ).also {
                Logger.info("ImageScanner", "position $currentPage data=${it.data.map { data -> data.uri }}")
            }
        } catch (e: Exception) {
            LoadResult.Error(e)
        }
    }

    /**
     * A refresh always restarts from offset 0, not near the current position.
     */
    override fun getRefreshKey(state: PagingState<Int, ScannerImageData>): Int? {
        return 0
    }

    private fun takePhotoItem(): ScannerImageData {
        // The id of -1, the empty Uri and the "TakePhoto" path mark this entry as the camera tile
        // rather than a real image.
        return ScannerImageData(-1, Uri.EMPTY, "TakePhoto", -1, -1)
    }

    override val keyReuseSupported: Boolean
        get() = true

    /**
     * These defaults give ratios of about 0.769 and 1.429; parseRange overwrites them in place.
     */
    private val landscapeRatios by lazy { doubleArrayOf(1.0, 1.3) }
    private val portraitRatios by lazy { doubleArrayOf(1.0, 0.7) }
}
