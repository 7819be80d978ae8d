/*
 * Queries MediaStore for one page of images, newest modified first, limited to jpeg, png, webp and
 * gif mime types. Each row is mapped to a MediaFile and wrapped in a GalleryPagingItem together
 * with an animation flag. GalleryStickerPageSource calls loadImages with its current offset and
 * page size.
 */
package sticker.pack.data

import android.content.ContentResolver
import android.content.ContentUris
import android.os.Bundle
import android.provider.MediaStore
import app.AppContext
import app.gallery2.MediaFile
import app.util.BitmapUtils
import gallery.GalleryPagingItem

/**
 * Images of the device gallery (MediaStore), newest first, for the make-pack sheet.
 */
open class MediaRepository {

    /** One page of images from offset; a gif or webp is checked for animation. */
    open fun loadImages(offset: Int, limit: Int): List<GalleryPagingItem> {
        val contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        val projection = arrayOf(
            MediaStore.Images.Media._ID,
            MediaStore.Images.Media.DISPLAY_NAME,
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.WIDTH,
            MediaStore.Images.Media.HEIGHT,
            MediaStore.Images.Media.SIZE,
            MediaStore.Images.Media.MIME_TYPE,
        )
        // Selection, sort, limit and offset are all passed in one query Bundle, which is how
        // ContentResolver takes a paged query.
        val args = Bundle().apply {
            // The five placeholders match the five mime types in the next line, and both jpeg
            // spellings are listed.
            putString(ContentResolver.QUERY_ARG_SQL_SELECTION, "${MediaStore.Images.Media.MIME_TYPE} IN (?, ?, ?, ?, ?)")
            putStringArray(ContentResolver.QUERY_ARG_SQL_SELECTION_ARGS, arrayOf("image/jpeg", "image/jpg", "image/png", "image/webp", "image/gif"))
            putStringArray(ContentResolver.QUERY_ARG_SORT_COLUMNS, arrayOf(MediaStore.Images.Media.DATE_MODIFIED))
            putInt(ContentResolver.QUERY_ARG_SORT_DIRECTION, ContentResolver.QUERY_SORT_DIRECTION_DESCENDING)
            // Only the requested window of the sorted rows comes back. For example, offset 60 with
            // limit 30 returns rows 61 to 90.
            putInt(ContentResolver.QUERY_ARG_LIMIT, limit)
            putInt(ContentResolver.QUERY_ARG_OFFSET, offset)
        }
        val items = ArrayList<GalleryPagingItem>()
        // A null cursor gives an empty list, and use closes the cursor even when reading a row
        // throws.
        AppContext.getContext().contentResolver.query(contentUri, projection, args, null)?.use { c ->
            while (c.moveToNext()) {
                val id = c.getLong(c.getColumnIndexOrThrow(MediaStore.Images.Media._ID))
                // The content URI is built from the row id and is used both for the item and for
                // the animation check.
                val uri = ContentUris.withAppendedId(contentUri, id)
                // Missing text columns become empty strings, so MediaFile gets non-null values.
                val mime = c.getString(c.getColumnIndexOrThrow(MediaStore.Images.Media.MIME_TYPE)) ?: ""
                val media = MediaFile(
                    uri = uri,
                    name = c.getString(c.getColumnIndexOrThrow(MediaStore.Images.Media.DISPLAY_NAME)) ?: "",
                    id = id,
                    path = c.getString(c.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)) ?: "",
                    width = c.getInt(c.getColumnIndexOrThrow(MediaStore.Images.Media.WIDTH)),
                    height = c.getInt(c.getColumnIndexOrThrow(MediaStore.Images.Media.HEIGHT)),
                    size = c.getLong(c.getColumnIndexOrThrow(MediaStore.Images.Media.SIZE)),
                    mimeType = mime,
                )
                // Only gif and webp files are opened to check for animation; every other type is
                // marked static without reading the file.
                val animated = (mime == "image/gif" || mime == "image/webp") && BitmapUtils.isAnimatedUri(uri)
                items.add(GalleryPagingItem(media, animated))
            }
        }
        return items
    }
}
