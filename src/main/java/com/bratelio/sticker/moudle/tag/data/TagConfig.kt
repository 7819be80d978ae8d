/*
 * Holds an optional flag, a list of Tag entries, a type and a key, any of which may be absent.
 */
package com.bratelio.sticker.moudle.tag.data

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TagConfig(
    @Json(name = "enable") val enable: Boolean?,
    @Json(name = "tags") val tags: List<Tag>?,
    val type: String?,
    val key: String?
)
