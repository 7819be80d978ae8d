/*
 * Reads the new-user tag selection config from ConfigLoader, maps its numeric style to
 * NewUserTagStyle and exposes its tags.
 */
package app.tags

import app.config.ConfigLoader
import com.bratelio.sticker.moudle.tag.data.NewUserTag
import com.bratelio.sticker.moudle.tag.data.NewUserTagSelectConfig

object NewUserTagConfigs {
    private val configLazy by lazy {
        ConfigLoader.getInstance().getNewUserTagSelectConfig()
    }

    private val config: NewUserTagSelectConfig
        get() = configLazy

    /**
     * Evaluated during object initialisation, which forces the lazy config; 0, 1 and 2 give A, B
     * and C, and any other value falls back to STYLE_A.
     */
    val defaultStyle: NewUserTagStyle =
        when (config.style) {
            0 -> NewUserTagStyle.STYLE_A
            1 -> NewUserTagStyle.STYLE_B
            2 -> NewUserTagStyle.STYLE_C
            else -> NewUserTagStyle.STYLE_A
        }

    private val isEnabled: Boolean = config.enable
    val tags: List<NewUserTag> = config.tags
}
