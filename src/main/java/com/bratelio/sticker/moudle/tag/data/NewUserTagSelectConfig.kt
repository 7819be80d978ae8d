/*
 * Holds an on/off flag, a numeric style and the list of NewUserTag entries.
 */
package com.bratelio.sticker.moudle.tag.data

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class NewUserTagSelectConfig(
    val enable: Boolean,
    val style: Int,
    val tags: List<NewUserTag>
)
