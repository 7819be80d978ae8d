/*
 * Config whose defaults, count 2 and delay 10000, apply when its JSON lacks those keys.
 */
package com.bratelio.sticker.data.config

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class FenmeNixConfig(
    val count: Int = 2,
    val delay: Long = 10000
)
