package kit.gallery

import android.net.Uri

/**
 * Meta information of an image.
 *
 * Not a data class, so equality and contains() compare references.
 */
class ScannerImageData(
    val imageId: Long,
    val uri: Uri,
    val path: String,
    val width: Int,
    val height: Int,
    val uniqueId: Long = 0
)
