/*
 * Holds one gallery image's MediaStore id, content uri, pixel size and optional album name, with
 * uniqueId set from System.nanoTime() unless given.
 */
package album.detail

import android.net.Uri

data class GalleryPhotoData(
    val id: Long,
    val uri: Uri,
    val width: Int,
    val height: Int,
    val album: String?,
    val uniqueId: Long = System.nanoTime()
)
