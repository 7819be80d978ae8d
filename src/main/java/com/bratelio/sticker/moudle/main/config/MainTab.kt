/*
 * Holds three optional tab lists, each null when absent from JSON.
 */
package com.bratelio.sticker.moudle.main.config

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class MainTab(
    val stickers: List<Tab>? = null,
    val packs: List<Tab>? = null,
    val style: List<Tab>? = null,
) {
}
