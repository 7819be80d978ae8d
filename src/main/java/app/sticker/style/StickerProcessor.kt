package app.sticker.style

import android.content.Context
import android.view.View
import app.ui.item.BaseStickerItem

/**
 * A sticker cell style (ProcessorFactory picks one per list ui style): createView gives the
 * style's own cell view, or null to bind onto the holder's view; bind returns true when the style
 * drew the cell, false to leave it to the default binding.
 */
interface StickerProcessor {
    fun createView(context: Context): View?

    fun bind(itemView: View, stickerItem: BaseStickerItem<*>, onItemClickedListener: (View) -> Unit): Boolean

    fun release()
}
