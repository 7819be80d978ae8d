/*
 * Loads device images through MediaStore for the album screens. It exposes a paged stream of
 * albums and a lookup that returns up to 30 of the most recently modified jpeg, jpg, png or webp
 * images in one bucket, or across all buckets when the id is blank. Each bucket's result is kept
 * in a map for the life of the ViewModel, so repeat calls skip the query and do not see images
 * added later. The query is built as Bundle arguments on Android 11 and later, and as a selection
 * plus a sort string on older versions.
 */
package album.detail

import android.content.ContentResolver
import android.content.ContentUris
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.cachedIn
import app.AppContext
import kotlinx.coroutines.flow.Flow

class GalleryViewModel : ViewModel() {


    /**
     * Loads albums in pages of 20 from AlbumPagingSource; cachedIn keeps loaded pages in
     * viewModelScope, so a collector that starts again after a configuration change gets them
     * without reloading.
     */
    val albums: Flow<PagingData<MediaAlbum>> = Pager(
        config = PagingConfig(pageSize = 20),
        pagingSourceFactory = { AlbumPagingSource() }
    )
        .flow
        .cachedIn(viewModelScope)

    /**
     * Keyed by bucket id, with a blank id standing for all buckets; this is a plain map with no
     * locking.
     */
    private val bucketImagesCache = mutableMapOf<String, List<ScannerImageData>>()

    fun queryImagesInBucket(bucketId: String): List<ScannerImageData> {
        // Only a missing entry leads to a query, so an empty list that was stored earlier is
        // returned as it is.
        if (bucketImagesCache[bucketId] != null) return bucketImagesCache[bucketId]!!

        val bucketPhotos = mutableListOf<ScannerImageData>()
        // 设置查询字段（id, 宽度, 高度, 路径）
        val projection = arrayOf(
            MediaStore.MediaColumns._ID,
            MediaStore.Images.Media.WIDTH,
            MediaStore.Images.Media.HEIGHT,
            MediaStore.Images.ImageColumns.DATA
        )

        // 设置筛选条件：指定相册 ID 和图片类型
        val selectionArgs = if (bucketId.isBlank()) {
            // With a blank id there is no BUCKET_ID clause, so only the four MIME placeholders are
            // filled, in this order.
            arrayOf(
                "image/jpeg", // JPEG 图片
                "image/jpg", // JPEG 图片
                "image/png",  // PNG 图片
                "image/webp"  // WebP 图片
            )
        } else {
            // The id comes first to match the BUCKET_ID clause that leads the selection. For
            // example, "123" gives "bucket_id = ? AND (mime_type = ? OR …)" with five arguments.
            arrayOf(
                bucketId, "image/jpeg", "image/jpg", "image/png", "image/webp"
            )
        }

        // WHERE 子句：过滤相册和类型
        val selection =
            (if (bucketId.isBlank()) "" else "${MediaStore.Images.Media.BUCKET_ID} = ? AND ") + "(${MediaStore.Images.Media.MIME_TYPE} = ? OR ${MediaStore.Images.Media.MIME_TYPE} = ? OR ${MediaStore.Images.Media.MIME_TYPE} = ? OR ${MediaStore.Images.Media.MIME_TYPE} = ?)"

        // 按修改时间降序排序，只取前 30 张
        val sortOrder = "${MediaStore.Images.Media.DATE_MODIFIED} desc limit 30 offset 0"

        // Each row id is appended to this same uri below, so each uri points back at its own row.
        val contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        // Android 11 起排序子句中不再支持 limit，改用查询参数
        val cursor = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val queryArgs = Bundle().apply {
                putString(ContentResolver.QUERY_ARG_SQL_SELECTION, selection)
                putStringArray(ContentResolver.QUERY_ARG_SQL_SELECTION_ARGS, selectionArgs)
                putStringArray(
                    ContentResolver.QUERY_ARG_SORT_COLUMNS,
                    arrayOf(MediaStore.Images.Media.DATE_MODIFIED)
                )
                putInt(
                    ContentResolver.QUERY_ARG_SORT_DIRECTION,
                    ContentResolver.QUERY_SORT_DIRECTION_DESCENDING
                )
                // Matches the limit 30 offset 0 written into sortOrder for the older path, so both
                // branches return the same first 30 rows.
                putInt(ContentResolver.QUERY_ARG_LIMIT, 30)
                putInt(ContentResolver.QUERY_ARG_OFFSET, 0)
            }
            AppContext.context.contentResolver.query(
                contentUri,
                projection,
                queryArgs,
                null
            )
        } else {
            AppContext.context.contentResolver.query(
                contentUri,
                projection,
                selection,
                selectionArgs,
                sortOrder
            )
        }

        // When query returns null, the loop is skipped and an empty list is stored for this
        // bucket.
        cursor?.use { cursor ->
            // 遍历游标，提取图片信息
            while (cursor.moveToNext()) {
                val id =
                    cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID))
                val uri = ContentUris.withAppendedId(
                    contentUri, id
                )
                val width = cursor.getInt(
                    cursor.getColumnIndexOrThrow(
                        MediaStore.Images.Media.WIDTH
                    )
                )
                val height = cursor.getInt(
                    cursor.getColumnIndexOrThrow(
                        MediaStore.Images.Media.HEIGHT
                    )
                )
                // The !! turns a null DATA value into a NullPointerException, which ends the call
                // before the cache is written.
                val path = cursor.getString(
                    cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)
                )!!
                val photoData = ScannerImageData(id, uri, path, width, height)
                bucketPhotos.add(photoData)
            }
        }
        // The list is stored even when it is empty, so later calls for this id return it without
        // querying again.
        bucketImagesCache[bucketId] = bucketPhotos

        return bucketPhotos
    }
}
