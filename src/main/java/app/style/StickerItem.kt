/*
 * An online sticker list tab laid out two per row, with item decoration skipped and UI style 105
 * set on its adapter once it is ready.
 */
package app.style

import app.sticker.online.OnlineStickerListFragment
import app.sticker.online.StyleStickerAdapter

class StickerItem : OnlineStickerListFragment() {
    override fun shouldSkipDecoration(): Boolean {
        return true
    }

    override fun loadSlConfig() {
        columnCount = 2
    }

    override fun onAdapterReady() {
        (adapter as StyleStickerAdapter)?.setUiStyle(105)
    }
}
