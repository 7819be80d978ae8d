package com.bratelio.sticker.moudle.main.config

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * The main page's remote content config: its hover entries, their style and the maker button's
 * style (absent keys stay null).
 */
@JsonClass(generateAdapter = true)
data class MainContentRC(
    val hovers: List<MainHover>,
    @Json(name = "hover_style")
    val hoverStyle: String? = null,
    @Json(name = "maker_btn_style")
    val makerBtnStyle: Int? = null,
)
