/*
 * Moshi-parsed order of share targets; when the JSON lacks keys, the ten-entry default list is
 * used.
 */
package com.lorverix.dev.pelteto.sharesheet

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ShareSheetOrderConfig(
    val keys: List<String> = listOf(
        "WA",
        "Messenger",
        "Ins",
        "InsStory",
        "FB",
        "Twitter",
        "Discord",
        "Line",
        "Kakao",
        "More",
    )
)
