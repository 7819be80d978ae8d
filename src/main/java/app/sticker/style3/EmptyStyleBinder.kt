/*
 * Supplies a no-op sticker processor that creates no view, binds nothing, returns false from bind
 * and has nothing to release.
 */
package app.sticker.style3

import android.content.Context
import android.view.View
import app.sticker.style.StickerProcessor
import app.ui.item.BaseStickerItem

class EmptyStyleBinder:StickerProcessor {
    override fun createView(context: Context): View? {
        return null
    }

    override fun release() {

    }


    override fun bind(itemView: View, stickerItem: BaseStickerItem<*>, onItemClickedListener: (View) -> Unit): Boolean {
      return false
    }
}
