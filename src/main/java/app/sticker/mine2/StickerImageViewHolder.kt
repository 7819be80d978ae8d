/*
 * Holds one sticker cell's binding, created once from the item view so that each bind reuses it.
 */
package app.sticker.mine2

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.binding.GarroBexItemBinding

class StickerImageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    var binding: GarroBexItemBinding

    init {
        this.binding = GarroBexItemBinding.bind(itemView)
    }
}
