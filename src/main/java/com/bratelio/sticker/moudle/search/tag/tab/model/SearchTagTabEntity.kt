/*
 * Holds one search tag together with the online stickers listed under it.
 */
package com.bratelio.sticker.moudle.search.tag.tab.model

import androidx.annotation.Keep
import com.squareup.moshi.JsonClass
import com.bratelio.sticker.pojo.OnlineSticker

@Keep
@JsonClass(generateAdapter = true)
data class SearchTagTabEntity(
    val tag: String,
    val stickers: List<OnlineSticker>,
)
