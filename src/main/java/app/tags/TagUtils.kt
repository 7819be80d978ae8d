/*
 * Looks up enabled tag configs parsed from the editor-choice header JSON that ConfigLoader
 * provides, and supplies a fixed five-colour palette. The JSON is parsed on the first lookup that
 * reaches the tag list, then cached for the object's life.
 */
package app.tags

import android.graphics.Color
import app.util2.Logger
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.bratelio.sticker.moudle.tag.data.TagConfig
import app.config.ConfigLoader

object TagUtils {
    private val colorPalette = arrayListOf(
        Color.parseColor("#A79BFF"),
        Color.parseColor("#9FDAFF"),
        Color.parseColor("#FFD9F0"),
        Color.parseColor("#FF9AB5"),
        Color.parseColor("#757EF4")
    )


    private val tagsLazy by lazy {
        parseTags(ConfigLoader.getInstance().getEditorChoiceHeaderConfig()).also {
            Logger.log("TagUtils", "tags : $it")
        }

    }

    private val tags: List<TagConfig>
        get() = tagsLazy

    /**
     * A null or empty string, malformed JSON or a null result from Moshi all yield an empty list,
     * because runCatching turns parse errors into null.
     */
    private fun parseTags(configString: String?): List<TagConfig> {
        val type = Types.newParameterizedType(List::class.java, TagConfig::class.java)
        val moshi: Moshi = Moshi.Builder().build()
        val runCatching = runCatching {
            configString.takeUnless { it.isNullOrEmpty() }?.let {
                moshi.adapter<List<TagConfig>>(type).fromJson(it)
            }?: emptyList()
        }
        return runCatching.getOrNull() ?: emptyList()
    }

    fun findTag(type: String, key: String?): TagConfig? {
        Logger.log("TagUtils", "pageKey = $key")
        // Returning here for a null or empty key means the config is not parsed by such calls.
        if (key.isNullOrEmpty()) return null
        // Matches the first tag whose type and key both equal the arguments and whose enable is
        // exactly true; a null enable counts as disabled.
        return tags.find { it.type == type && it.key == key && it.enable == true }.also {
            Logger.log("TagUtils", "result = $it")
        }
    }

    /**
     * Returns the same list instance, so a caller that changes it changes the palette for every
     * later caller.
     */
    fun getColorPalette(): ArrayList<Int> = colorPalette
}
