/*
 * Describes one image row read by queryImagesInBucket: MediaStore id, content uri, file path and
 * pixel size, plus a nanoTime stamp.
 */
package album.detail

import android.net.Uri

data class ScannerImageData(
    val id: Long,
    val uri: Uri,
    val path: String,
    val width: Int,
    val height: Int,
    val uniqueId: Long = System.nanoTime()
)
