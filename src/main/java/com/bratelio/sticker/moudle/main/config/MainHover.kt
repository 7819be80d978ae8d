/*
 * JSON model for one hover entry; extra is held only at runtime and kept out of JSON.
 */
package com.bratelio.sticker.moudle.main.config

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class MainHover(
    val name: String,
    var fixed: Boolean = false,
    @Transient var extra : Any? = null
)
