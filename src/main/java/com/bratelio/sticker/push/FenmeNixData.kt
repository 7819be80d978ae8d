/*
 * Holds a push payload of optional title, subtitle and cover text plus a required shortLink.
 */
package com.bratelio.sticker.push

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class FenmeNixData(
    val title: String?,
    val subTitle: String?,
    val cover: String?,
    val shortLink: String
)
