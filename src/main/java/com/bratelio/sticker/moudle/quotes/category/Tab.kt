package com.bratelio.sticker.moudle.quotes.category

import com.squareup.moshi.JsonClass

/**
 * One tab of the quotes tab config: its title, its type ("category" lists categories), the portal
 * its list reports under, and the categories it holds.
 */
@JsonClass(generateAdapter = true)
data class Tab(
    val title: String,
    val type: String,
    val portal: String? = null,
    val items: List<Category>? = null,
)
