package com.bratelio.sticker.moudle.tag.data

import com.squareup.moshi.JsonClass

/**
 * Only imagUrl, text and tag lack defaults, so the JSON must supply them.
 */
@JsonClass(generateAdapter = true)
data class Tag(
    val imagUrl: String,
    val text: String,
    val tag: String,
    val backgroudcolor: String? = null,
    val isSuperTag: Boolean? = null,
    val bigImageUrl: String? = null,
    val childTags: List<String>?=null
)
