/*
 * Holds a view holder whose binding is created from the given item view when the holder is built.
 */
package app.mine2

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.binding.MineDownloadStickerItemBinding

class MineStickerBindingHolder(item: View) : RecyclerView.ViewHolder(item) {
    val binding: MineDownloadStickerItemBinding = MineDownloadStickerItemBinding.bind(item)
}
