/*
 * Returns a new array, in the original order, holding only the entries absent from the configured
 * default sticker list.
 */
package sticker.helper

import app.analytics.ServiceLocator
import config.AppConfig

fun Array<String>.filterOutDefaultSticker(): Array<String> {
    val tmp = mutableListOf<String>()
    for (i in this) {
        if (!ServiceLocator.getService(AppConfig::class.java).Constants_DEFAULT_STICKERS().contains(i)) {
            tmp.add(i)
        }
    }
    return tmp.toTypedArray()
}
