/*
 * Maps each sticker-screen style to a remote config key and reads it as a Long. No constant passes
 * a fallback, so every value comes from ConfigLoader's getConfigLong for its key.
 */
package app.config

@Suppress("unused")
enum class StickerStyle(private val key: String, private val fallback: (() -> Int)? = null) {
    STICKER_DETAILS_STYLE(key = "sticker_details_style"),
    STICKER_DETAILS_CLOSE_SEEMORE(key = "sticker_details_close_seemore"),
    PACK_DETAIL_RELATED_STYLE(key = "pack_detail_related_style"),
    PREVIEW_PAGE_STYLE(key = "preview_page_style"),
    STICKERPREVIEW_ADDFWDOWN_STYLE(key = "Stickerpreview_AddFWdown_style"),
    PACKDETAIL_RELATED_STYLE(key = "PackDetail_related_style"),
    COLLECTION_STYLE(key = "key_collection_style"),
    NGALLERY_INLET(key = "ngallery_inlet");

    // A fallback, when given, is used instead of the config value.
    val value: Long
        get() = fallback?.invoke()?.toLong() ?: ConfigLoader.getInstance().getConfigLong(key)

    /**
     * True only when the loaded value is exactly 0.
     */
    fun isClose(): Boolean = value == 0L
}
