package com.bratelio.sticker.moudle.tag.data

import com.squareup.moshi.JsonClass

/**
 * Only imageUrl, text and tag lack defaults, so the JSON must supply them.
 */
@JsonClass(generateAdapter = true)
data class Tag(
    val imageUrl: String,
    val text: String,
    val tag: String,
    val backgroundColor: String? = null,
    val isSuperTag: Boolean? = null,
    val bigImageUrl: String? = null,
    val childTags: List<String>?=null
)
