/*
 * Stands in for any value that cannot be saved. save reports failure at once, and its id is the
 * current time in milliseconds.
 */
package app.sticker.save

import app.sticker.model.StickerWrapper
import java.io.File

class PlaceholderSaver(any: Any) : StickerWrapper<Any>(any) {
    override fun getItemId(): String = System.currentTimeMillis().toString()

    override fun save(callback: ((Boolean, List<File>) -> Unit)?) {
        callback?.invoke(false, emptyList())
    }
}
