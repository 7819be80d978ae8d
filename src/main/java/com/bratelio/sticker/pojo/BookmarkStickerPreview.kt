/*
 * Holds one bookmarked sticker preview and builds a thumbnail address for a requested size.
 */
package com.bratelio.sticker.pojo

import app.util.CollectionUtils

data class BookmarkStickerPreview(
    val id: String,
    val original: String? = null,
    val thumb: String? = null,
    val s: List<Long>? = null
) {
    fun getThumbWithSize(size: Int): String? {
        // Falls back to thumb unless original is set and s lists the size. For example, size 128
        // turns …stickers%2Fa.webp into …thumbs%2Fa_128x128.webp.
        return if (original.isNullOrBlank() || !CollectionUtils.containsItem(s, size.toLong())) {
            thumb
        } else {
            "${original.replace("stickers%2", "thumbs%2").replace(".webp", "_${size}x$size.webp")}"
        }
    }
}
