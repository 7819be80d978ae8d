package kit.gallery

import android.net.Uri

/**
 * Meta information of an image.
 */
data class ScannerImageData(
    val id: Long,
    val uri: Uri,
    val path: String,
    val width: Int,
    val height: Int,
    val uniqueId: Long = System.nanoTime()
)
