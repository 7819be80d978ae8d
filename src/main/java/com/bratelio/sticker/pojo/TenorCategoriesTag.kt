/*
 * Holds one category tag: an optional search term, path, image and name.
 */
package com.bratelio.sticker.pojo

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TenorCategoriesTag(
    val searchterm: String? = null,
    val path: String? = null,
    val image: String? = null,
    val name: String? = null,
)
