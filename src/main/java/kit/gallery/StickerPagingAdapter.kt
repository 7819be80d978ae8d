/*
 * Shows feed items, creating an AdViewHolder for view type 1 and a StickerItemViewHolder
 * otherwise, and each holder binds its own item. Items are diffed by equality. The click listener
 * reaches sticker holders only when they are created.
 */
package kit.gallery

import android.view.ViewGroup
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil
import com.bratelio.sticker.pojo.OnlineSticker

class StickerPagingAdapter : PagingDataAdapter<FeedItem, FeedViewHolder<*>>(
    object : DiffUtil.ItemCallback<FeedItem>() {
        /**
         * Items count as the same only when they share a view type and are equal.
         */
        override fun areItemsTheSame(oldItem: FeedItem, newItem: FeedItem) =
            oldItem.viewType == newItem.viewType && oldItem == newItem
        override fun areContentsTheSame(oldItem: FeedItem, newItem: FeedItem): Boolean {
            return oldItem == newItem
        }
    },
) {

    private var onItemClick: ((OnlineSticker) -> Unit)? = null

    override fun onBindViewHolder(holder: FeedViewHolder<*>, position: Int) {
        // A null item, for a slot not yet loaded, leaves the holder showing whatever it last
        // bound.
        val item = getItem(position) ?: return
        holder.bind(item, position)
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): FeedViewHolder<*> {
        // View type 1 is an ad slot.
        return when (viewType) {
            // The adapter itself is handed to the ad holder.
            1 -> AdViewHolder(parent, this)
            else -> StickerItemViewHolder(onItemClick, parent)
        }
    }

    // Set this before the list first creates holders, because sticker holders that already exist
    // keep the callback they were built with.
    fun setOnItemClickListener(listener: ((OnlineSticker) -> Unit)?) {
        onItemClick = listener
    }

    override fun getItemViewType(position: Int): Int {
        // Unloaded positions fall back to the sticker view type.
        return getItem(position)?.viewType ?: 0
    }
}
