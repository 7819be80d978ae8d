/*
 * Maps a pack list style code to the renderer that draws rows of that style. create builds a new
 * renderer for 102, 103 or 104 and returns one shared stateless object for every other value.
 */
package factory

import android.content.Context
import android.view.View
import app.packadapter.PackBaseAdapter
import app.ui.item.OnlineStickerPackItem
import renderer.PackRenderer
import sticker.pack.style.PackStyle102Renderer
import sticker.pack.style.PackStyle103Renderer
import sticker.pack.style.PackStyle104Renderer

/** Pack row renderer by pack list ui style (PL-102/103/104); any other style draws nothing itself. */
object PackRendererFactory {

    fun create(style: Int): PackRenderer {
        return when (style) {
            102 -> PackStyle102Renderer()
            103 -> PackStyle103Renderer()
            104 -> PackStyle104Renderer()
            else -> NoStyleRenderer
        }
    }

    /**
     * Fallback for unknown codes such as 101: createView gives no view and bind reports false, so
     * the caller gets no row from this renderer.
     */
    private object NoStyleRenderer : PackRenderer {
        override fun createView(context: Context): View? = null

        override fun bind(
            holder: View,
            data: OnlineStickerPackItem,
            itemCallBack: PackBaseAdapter.ItemActionListener<OnlineStickerPackItem>
        ): Boolean = false
    }
}
