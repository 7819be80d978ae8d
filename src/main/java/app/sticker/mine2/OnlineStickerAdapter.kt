/*
 * A paging adapter shows sticker thumbnails and, when a sticker is tapped, wraps it in
 * OnlineStickerItemBase for the optional click callback. Items are matched and compared by id
 * alone, so a sticker whose other fields change while its id stays the same is not rebound.
 */
package app.sticker.mine2

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil
import app.ui.item.OnlineStickerItemBase
import app.util.ImageLoader
import app.util2.Logger
import com.style.sticker.R
import com.bratelio.sticker.pojo.OnlineSticker

class OnlineStickerAdapter (private val onItemClick: ((OnlineStickerItemBase) -> Unit)?) : PagingDataAdapter<OnlineSticker, StickerImageViewHolder>(diffCallback = object : DiffUtil.ItemCallback<OnlineSticker>() {
    override fun areItemsTheSame(oldItem: OnlineSticker, newItem: OnlineSticker): Boolean {
        return oldItem.id == newItem.id
    }

    override fun areContentsTheSame(oldItem: OnlineSticker, newItem: OnlineSticker): Boolean {
        return oldItem.id == newItem.id
    }
}) {
    override fun onBindViewHolder(holder: StickerImageViewHolder, position: Int) {
        Logger.log("MineDialog", "onBindViewHolder: $holder")
        // getItem can return null for a placeholder. In that case the image call receives a null
        // url, and a click passes a null sticker to the wrapper.
        val item = getItem(position);
        ImageLoader.loadUrlIntoFresco(holder.binding.stickerPreview, item?.getThumbWithSize(null))
        holder.itemView.setOnClickListener {
            onStickerClick(item, it)
        }
    }

    private fun onStickerClick(sticker: OnlineSticker?, view: View) {
        // With no callback set, a click does nothing.
        if ( onItemClick != null) onItemClick(OnlineStickerItemBase(sticker))
    }

    // The inflated layout must contain the views GarroBexItemBinding expects, or holder
    // creation fails.
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StickerImageViewHolder {
        val view = LayoutInflater
            .from(parent.context)
            .inflate(R.layout.activity_bookmark_detail_sticker_image, parent, false)

        return StickerImageViewHolder(view)
    }
}
