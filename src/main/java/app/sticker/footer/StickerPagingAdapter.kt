/*
 * Binds paged OnlineSticker items to cards showing a medium-size thumbnail with a placeholder and
 * rounded corners. The diff callback matches items by id and compares contents with equals, so a
 * sticker with the same id but changed fields is rebound in place. Click and long-press listeners
 * are set on each bind, but they read the adapter's two callback fields only when fired, so
 * callbacks set later still apply to views already bound.
 */
package app.sticker.footer

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.style.sticker.R
import com.bratelio.sticker.pojo.OnlineSticker
import app.binding.StickerCardBinding
import app.util.ImageLoader

class StickerPagingAdapter : PagingDataAdapter<OnlineSticker, StickerPagingAdapter.StickerViewHolder>(object :
    DiffUtil.ItemCallback<OnlineSticker>() {

    override fun areItemsTheSame(oldItem: OnlineSticker, newSticker: OnlineSticker): Boolean {
        return oldItem.id == newSticker.id
    }

    override fun areContentsTheSame(oldItem: OnlineSticker, newItem: OnlineSticker): Boolean {
        return oldItem == newItem
    }
}) {
    private var onItemViewClick: ((OnlineSticker, View) -> Unit)? = null
    private var onItemClick: ((OnlineSticker) -> Unit)? = null

    override fun onBindViewHolder(holder: StickerViewHolder, position: Int) {
        val item = getItem(position)
        val binding = holder.binding
        // getItem may return null for a placeholder; such a holder is left exactly as it was.
        if (item != null) {
            binding.root.setOnClickListener {
                onStickerClicked(item, it)
            }
            // A long press hands the sticker and its view to the view-click listener.
            binding.root.setOnLongClickListener {
                onItemViewClick?.invoke(item, it)
                // The long press counts as consumed only when a view-click listener is set.
                onItemViewClick != null
            }
            ImageLoader.loadUrlWithPlaceholderAndRadius(
                binding.stickerView, item.getThumbWithSize(OnlineSticker.ThumbSize.MEDIUM), R.drawable.sticker_placeholder, 8
            )
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): StickerViewHolder {
        return StickerViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.item_multi_tag_sticker,
                parent,
                false
            )
        )
    }

    private fun onStickerClicked(sticker: OnlineSticker, view: View) {
        onItemClick?.invoke(sticker)
    }

    // Passing null clears the callback; a click then does nothing.
    fun setOnStickerClickListener(listener: ((OnlineSticker) -> Unit)?) {
        onItemClick = listener
    }

    // This callback is also fed by long presses, together with the pressed view.
    fun setOnStickerViewClickListener(listener: ((OnlineSticker, View) -> Unit)?) {
        onItemViewClick = listener
    }

    class StickerViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        val binding: StickerCardBinding = StickerCardBinding.bind(itemView)
    }
}
