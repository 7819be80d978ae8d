/*
 * Holds a GarroBexItemBinding bound to the item view; a null view throws at construction.
 */
package app.sticker.mine2

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.binding.GarroBexItemBinding

class StickerBindingViewHolder(view: View?) : RecyclerView.ViewHolder(view!!) {
    var binding: GarroBexItemBinding = GarroBexItemBinding.bind(view!!)

}
