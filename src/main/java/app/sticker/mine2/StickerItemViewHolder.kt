/*
 * Binds lazily on the first setOnClick, which replaces the click listener; a null callback makes
 * taps do nothing.
 */
package app.sticker.mine2

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.binding.AddItemBinding

class StickerItemViewHolder(itemView: View) :
    RecyclerView.ViewHolder(itemView) {

    private val binding by lazy { AddItemBinding.bind(itemView) }

    fun setOnClick(onClick: (() -> Unit)?) {
        binding.addItem.setOnClickListener { onClick?.invoke() }
    }

}
