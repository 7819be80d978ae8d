/*
 * Maps each main-screen entry key to a pair of drawable resources, an icon and its shadow, and
 * keeps a default entry list that varies with the configured style. MainHoverConfig reads the icon
 * map through getIcons while initializing its own fields, so this object is initialized first.
 */
package main.config

import com.style.sticker.R
import com.bratelio.sticker.moudle.main.config.MainContentRC
import com.bratelio.sticker.moudle.main.config.MainHover
import app.core.StickerConfig

object MainMoreConfig {

    /**
     * Returns the object itself so Java callers can write MainMoreConfig.getInstance().
     */
    @JvmStatic
    fun getInstance(): MainMoreConfig = this

    /**
     * Keys must match MainHover names exactly, including case; a lookup with any other key returns
     * null.
     */
    private val ICON_MAP = run {
        // NGallery and Maker both reuse this editor icon and shadow pair.
        val tempIcon = R.drawable.main_more_icon_editor
        val tempIconShadow = R.drawable.main_more_icon_editor_shadow
        mapOf(
            "Emotion" to Pair(
                R.drawable.main_more_icon_emotion_sticker,
                R.drawable.main_more_icon_emotion_sticker_shadow
            ),
            "Text" to Pair(R.drawable.main_more_icon_text, R.drawable.main_more_icon_text_shadow),
            "Meme" to Pair(R.drawable.main_more_icon_meme, R.drawable.main_more_icon_meme_shadow),
            "Cut" to Pair(
                R.drawable.main_more_icon_cut, R.drawable.main_more_icon_cut_shadow
            ),
            "WA" to Pair(
                R.drawable.main_more_icon_whatsapp, R.drawable.main_more_icon_whatsapp_shadow
            ),
            "NGallery" to Pair(tempIcon, tempIconShadow),
            "Maker" to Pair(tempIcon, tempIconShadow),
            "AD" to Pair(
                R.drawable._lib_derivative_ic_to_default, R.drawable.main_more_icon_ad_shadow
            ),
        )
    }

    /**
     * Both variants keep Emotion, Text and Meme first and WA last; only the fourth slot changes,
     * Cut for the personal style and AD for every other style.
     */
    private val defaultContent = MainContentRC(
        if (StickerConfig.defaultStyle.isPersonal()) {
            listOf(
                MainHover("Emotion"),
                MainHover("Text"),
                MainHover("Meme"),
                MainHover("Cut"),
                MainHover("WA"),
            )
        } else {
            listOf(
                MainHover("Emotion"),
                MainHover("Text"),
                MainHover("Meme"),
                MainHover("AD"),
                MainHover("WA"),
            )
        }
    )

    /**
     * Returns the same map instance on every call; it is built once when the object initializes.
     */
    fun getIcons(): Map<String, Pair<Int, Int>> {
        return ICON_MAP
    }
}
