/*
 * Identifies an album by its string id and display name; items of this type fill the paged album
 * list.
 */
package album.detail

data class MediaAlbum(
    val id: String,
    val name: String,
)
