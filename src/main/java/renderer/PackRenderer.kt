package renderer

import android.content.Context
import android.view.View
import app.packadapter.PackBaseAdapter
import app.ui.item.OnlineStickerPackItem

/**
 * A pack row style (PackRendererFactory picks one per pack list ui style): createView gives the
 * style's row view, or null to draw into the holder's content view; bind returns true when the
 * style drew the row.
 */
interface PackRenderer {
    fun createView(context: Context): View?

    fun bind(
        holder: View,
        data: OnlineStickerPackItem,
        itemCallBack: PackBaseAdapter.ItemActionListener<OnlineStickerPackItem>
    ): Boolean
}
