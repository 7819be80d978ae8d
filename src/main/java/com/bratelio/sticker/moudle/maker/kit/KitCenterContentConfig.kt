package com.bratelio.sticker.moudle.maker.kit

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class KitCenterContentConfig(
    val tabs: List<String> = listOf(
        "Template",
        "Gallery",
    ),
    val headers: List<String> = listOf(
        "Obtenia",
        "Meme",
        "MixSticker",
        "Text",
        "Emotion",
        "Mask"
    ),
    val newStyle: Boolean = false,
) {
    companion object {
        /**
         * Lookup is an exact, case-sensitive match, so "obtenia" yields 1.
         */
        private val TAB_TYPES = mapOf(
            "Obtenia" to 2
        )

        // The header's version for its "new" hint; names without an entry fall back to 1
        fun getVersion(config: String): Int {
            return TAB_TYPES[config] ?: 1
        }
    }
}
