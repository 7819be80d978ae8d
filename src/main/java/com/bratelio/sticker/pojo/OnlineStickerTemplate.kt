/*
 * Pairs an online template's identifiers and URL with its JSON content, which template parses with
 * a new Gson on each read, giving null on any exception.
 */
package com.bratelio.sticker.pojo

import com.google.gson.Gson
import com.bratelio.sticker.moudle.maker.StickerTemplate

data class OnlineStickerTemplate(val styleId: String, val content: String, val url: String, val bgId: String) {
    val template: StickerTemplate?
        get() {
            return try {
                Gson().fromJson(content, StickerTemplate::class.java)
            } catch (e: Exception) {
                null
            }
        }
}
