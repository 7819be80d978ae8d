/*
 * Picks a StickerProcessor by id: -1 and -2 map to the SlStyle binders, 105 to Style105Binder, and
 * any other id, 0 included, to EmptyStyleBinder.
 */
package engine.factory

import app.sticker.style3.EmptyStyleBinder
import app.sticker.style3.SlStyle1Binder
import app.sticker.style3.SlStyle2Binder
import app.sticker.style3.Style105Binder
import app.sticker.style.StickerProcessor

/**
 * 动态 处理工厂
 *
 */
object ProcessorFactory {

    fun create(processorId: Int): StickerProcessor {

        return when (processorId) {
            -1 -> SlStyle1Binder()
            -2 -> SlStyle2Binder()
            105 -> Style105Binder()
            else -> EmptyStyleBinder()
        }
    }


}
