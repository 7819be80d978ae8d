/*
 * Moshi-generated adapter parses a navigation entry; hotStyle and hidden take defaults when
 * absent.
 */
package com.bratelio.sticker.moudle.main.config

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class MainNavigation(
    val name: String,
    val hotStyle: Int = 0,
    val hidden: Boolean? = false,
)
