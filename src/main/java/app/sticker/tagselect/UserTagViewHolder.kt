/*
 * Holds the StickerTagItemBinding created from a RecyclerView row view, giving typed access to its
 * children.
 */
package app.sticker.tagselect

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.binding.StickerTagItemBinding

class UserTagViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val binding = StickerTagItemBinding.bind(itemView)
}
