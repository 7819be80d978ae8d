/*
 * Pairs an optional GIF with an optional NanoGIF, both defaulting to null.
 */
package com.bratelio.sticker.pojo

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TenorTrendingMedia(
    val gif: GIF? = null,
    val nanogif: NanoGIF? = null
)
