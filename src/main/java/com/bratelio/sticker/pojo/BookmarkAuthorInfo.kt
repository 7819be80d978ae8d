/*
 * Holds an author's name, id and avatar, all optional.
 */
package com.bratelio.sticker.pojo

data class BookmarkAuthorInfo(
    val name: String? = null,
    val id: String? = null,
    val avatar: String? = null
)
