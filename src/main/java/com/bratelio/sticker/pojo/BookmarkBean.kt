/*
 * Describes a bookmark collection with a required id and name; the author, timestamps, previews
 * and other fields may be absent.
 */
package com.bratelio.sticker.pojo

data class BookmarkBean(
    val id: String,
    val name: String,
    val state: Long? = null,
    val authorInfo: BookmarkAuthorInfo? = null,
    val allowSearch: Long? = null,
    val createTime: Long? = null,
    val updateTime: Long? = null,
    val previews: List<BookmarkStickerPreview>? = null,
    val shortId: String? = null
)
