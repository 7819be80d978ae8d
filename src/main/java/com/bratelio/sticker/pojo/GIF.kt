/*
 * Holds a GIF's url, dims, preview and size, each nullable and null by default.
 */
package com.bratelio.sticker.pojo

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class GIF(
    val url: String? = null,

    val dims: List<Long>? = null,

    val preview: String? = null,

    val size: Long? = null
)
