/*
 * Holds an optional list of search results and an optional "next" string.
 */
package com.bratelio.sticker.pojo

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TenorSearchBean(
    val results: List<TenorSearchResult>? = null,
    val next: String? = null,
)
