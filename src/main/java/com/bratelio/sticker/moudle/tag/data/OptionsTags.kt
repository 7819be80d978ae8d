package com.bratelio.sticker.moudle.tag.data

import com.squareup.moshi.JsonClass

/**
 * A list of tag names under "tags"; the key is required, the list may be empty.
 */
@JsonClass(generateAdapter = true)
data class OptionsTags(
    val tags: List<String>,
)
