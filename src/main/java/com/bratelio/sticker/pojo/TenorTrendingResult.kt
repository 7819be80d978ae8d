/*
 * Models one trending item. Every property is nullable with a null default, so any key may be
 * absent from the JSON.
 */
package com.bratelio.sticker.pojo

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TenorTrendingResult(
    val tags: List<Any?>? = null,
    val url: String? = null,
    @Json(name = "media_formats")
    val media: TenorTrendingMedia? = null,
    val created: Double? = null,
    val shares: Long? = null,
    val itemurl: String? = null,
    val composite: Any? = null,
    val hasaudio: Boolean? = null,
    val title: String? = null,
    val id: String? = null
)
