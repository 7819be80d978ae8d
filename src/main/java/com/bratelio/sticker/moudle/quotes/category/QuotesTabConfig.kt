/*
 * Holds quote tab settings that a Moshi-generated adapter reads from JSON; every field is
 * nullable.
 */
package com.bratelio.sticker.moudle.quotes.category

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class QuotesTabConfig(
    val enable: Boolean?,
    val main_nav_select: Boolean?,
    val tabs: List<Tab>?,
)
