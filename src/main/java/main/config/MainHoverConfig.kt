/*
 * Supplies the main-screen hover entry list by parsing the JSON string that ConfigLoader returns
 * for key main_hover_conf. It falls back to a fixed five-entry list when that string is null or
 * blank, fails to parse, or parses to null.
 */
package main.config

import app.config.ConfigLoader
import app.core.StickerConfig
import app.util2.Logger
import com.squareup.moshi.Moshi
import com.bratelio.sticker.moudle.main.config.MainHover
import com.bratelio.sticker.moudle.main.config.MainHoverRC
import com.bratelio.sticker.moudle.main.config.MainHoverRCJsonAdapter

object MainHoverConfig {
    private val icons = MainMoreConfig.getIcons()
    private val useAlternate = StickerConfig.defaultStyle.let { it.isText() || it.isTextV2() }
    /**
     * Fallback order is Emotion, Text, Meme, Cut, WA.
     */
    private val defaultConfig = MainHoverRC(
        listOf(
            MainHover("Emotion"),
            MainHover("Text"),
            MainHover("Meme"),
            MainHover("Cut"),
            MainHover("WA"),
        )
    )

    fun getHoverConfig(): MainHoverRC {
        try {
            val rcConfig = ConfigLoader.getInstance().getStringByKey("main_hover_conf")
            Logger.a("TAG", "rcConfig = $rcConfig")
            if (!rcConfig.isNullOrBlank()) {
                val adapter = MainHoverRCJsonAdapter(Moshi.Builder().build())
                val result = adapter.fromJson(rcConfig)
                // A JSON body of literal null makes result null, so the !! throws; the catch below
                // turns that into the default list.
                return result!!
            }
        } catch (e: Throwable) {
            // fall back to the default config
        }
        Logger.a("TAG", "rcConfig = defaultConfig $defaultConfig")
        return defaultConfig
    }
}
