/*
 * Copies a sticker template, counts its "text" materials and nulls every material's text in the
 * copy, pairing the count with the copy, or with the template itself when the copy is null.
 */
package app.sticker3

import app.util.StringUtils
import app.util2.Logger
import com.bratelio.sticker.moudle.maker.StickerTemplate

// 去掉文字模板
object StickerHelper {
    @JvmStatic
    fun generateWithoutText(template: StickerTemplate?): Pair<Int, StickerTemplate?> {
        var styleCount = 0
        try {
            val newSticker = template?.copy()
            newSticker?.materials?.forEach {
                if (StringUtils.isSameText(it.material, "text")) {
                    styleCount++
                }
                it.text = null
            }
            Logger.log("StickerHelper", "generateStickerTemplateWithoutText styleCount = $styleCount")
            return Pair(styleCount, newSticker ?: template)
        } catch (e : Throwable ) {
        }
        // Reached only after a throw, so the count may be partial.
        Logger.log("StickerHelper", "generateStickerTemplateWithoutText styleCount = $styleCount")
        return Pair(styleCount, template)
    }
}
