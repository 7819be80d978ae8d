/*
 * Turns the collection style's open or closed state into a flag: 1 when open, 0 when closed.
 */
package app.analytics

import app.config.StickerStyle

fun getCollectionStyleFlag(): Int {
    return if (!StickerStyle.COLLECTION_STYLE.isClose()) 1 else 0
}
