/*
 * Holds an optional locale and an optional list of category tags.
 */
package com.bratelio.sticker.pojo

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TenorCategoriesBean(
    val locale: String? = null,
    val tags: List<TenorCategoriesTag>? = null,
)
