/*
 * Holds an optional list of trending results and an optional next string, both defaulting to null.
 */
package com.bratelio.sticker.pojo

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TenorTrendingBean(
    val results: List<TenorTrendingResult>? = null,
    val next: String? = null
)
