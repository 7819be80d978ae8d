package kit.gallery

/**
 * One cell of a kit-centre list or grid: its data (an image, a sticker or an AdItem), the view
 * type (0 content, 1 ad) and the position the content had in its page.
 */
data class FeedItem(
    val data: Any?,
    val viewType: Int = 0,
    val position: Int? = null,
) {
    val type: Int get() = viewType
    val index: Int? get() = position
    val value: Any? get() = data

    fun hasType(type: Int): Boolean = viewType == type
}
