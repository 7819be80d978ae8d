/*
 * Wraps a list of suggestion strings; results stays null when absent.
 */
package com.bratelio.sticker.pojo

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TenorSearchSuggestion(

    val results: List<String>? = null
)
