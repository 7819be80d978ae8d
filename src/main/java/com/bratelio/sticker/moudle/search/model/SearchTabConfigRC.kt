/*
 * Tab configuration as plain strings for reading from JSON; missing fields fall back to these
 * defaults.
 */
package com.bratelio.sticker.moudle.search.model

import androidx.annotation.Keep

import com.squareup.moshi.JsonClass

@Keep
@JsonClass(generateAdapter = true)
data class SearchTabConfigRC(
    val tabs: List<String> = listOf(
        "All",
        "Sticker",
        "Pack"
    ),
    val default: String = "All"
)
