/*
 * Holds one media item's location and metadata; equality compares every field.
 */
package app.gallery2

import android.net.Uri

data class MediaFile(
	val uri: Uri,
	val name: String,
	val id: Long,
	val path: String,
	val width: Int,
	val height: Int,
	val size: Long,
	val mimeType: String,
	val duration: Long? = null,
	val dateModified: Long = 0L,
)
