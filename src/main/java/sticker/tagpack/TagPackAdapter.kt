/*
 * Shows a paged list of online sticker packs as rows with author, name, an animated badge, a
 * sticker count and up to five thumbnail previews. The paging adapter passes each non-null item to
 * its one holder type, which fills the row binding and routes row clicks back to onItemClick.
 */
package sticker.tagpack

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.AppContext
import com.style.sticker.R
import com.bratelio.sticker.pojo.OnlineStickerPack
import databinding.ItemTagPackBinding
import app.util.CollectionUtils
import app.util.ImageLoader
import app.util.StringUtils

/**
 * Both callbacks compare only identifier, so DiffUtil treats a pack whose other fields changed
 * under the same identifier as unchanged and does not rebind its row.
 */
class TagPackAdapter : PagingDataAdapter<OnlineStickerPack, RecyclerView.ViewHolder>(
    object : DiffUtil.ItemCallback<OnlineStickerPack>() {
        override fun areContentsTheSame(oldItem: OnlineStickerPack, newItem: OnlineStickerPack): Boolean {
            return oldItem.identifier == newItem.identifier
        }

        override fun areItemsTheSame(oldItem: OnlineStickerPack, newItem: OnlineStickerPack): Boolean {
            return oldItem.identifier == newItem.identifier
        }
    }
) {
    // Read at click time through the lambda built in onBindViewHolder, so setting it after rows
    // are bound still takes effect; while it is null, clicks do nothing.
    var onItemClick: ((OnlineStickerPack) -> Unit)? = null

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is PackViewHolder) {
            // getItem returns null for placeholder positions, and such rows are not bound.
            val item = getItem(position)
            if (item != null) {
                holder.bind(item) { onItemClick?.invoke(it) }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PackViewHolder {
        return PackViewHolder(parent)
    }

    class PackViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.item_tag_pack, parent, false)
    ) {
        private val binding: ItemTagPackBinding = ItemTagPackBinding.bind(itemView)

        fun bind(pack: OnlineStickerPack, listener: ((OnlineStickerPack) -> Unit)?) {
            // The listener is replaced on every bind, so a recycled row reports the pack it
            // currently shows.
            binding.root.setOnClickListener { listener?.invoke(pack) }
            val size = OnlineStickerPack.ThumbSize.MEDIUM
            binding.stickerCount.text = AppContext.getContext().resources.getString(
                R.string.style_sticker_count,
                CollectionUtils.sizeOf(pack.getThumbWithSize(size)).toString(),
            )
            val thumbCount = pack.getThumbWithSize(size).size
            // Caps previews at five, or fewer when the pack has fewer medium thumbnails.
            val maxCount = Math.min(5, thumbCount)
            binding.authorName.text = pack.authorInfo?.name ?: ""
            binding.packName.text = pack.name?.trim() ?: ""
            binding.animTag.visibility = if (pack.anim == 1) View.VISIBLE else View.GONE
            // Cleared first because a recycled holder still holds the previews of the pack it
            // showed before.
            binding.stickerContainer.removeAllViews()
            var shown = 0
            var index = 0
            // show up to five previews, skipping preset brand stickers
            while (shown < maxCount && index < thumbCount) {
                try {
                    // Example: with eight thumbnails and stickers[1] marked brand_preset, indices
                    // 0, 2, 3, 4 and 5 are shown, and the loop ends once shown reaches five.
                    if (!StringUtils.equals(pack.stickers[index].id, "brand_preset")) {
                        shown++
                        val view = LayoutInflater.from(binding.root.context)
                            .inflate(R.layout.pack_style_item_image, binding.stickerContainer, false)
                        val image = view.findViewById<ImageView>(R.id.sticker_pack_list_item_image)
                        val params = view.layoutParams as LinearLayout.LayoutParams
                        params.weight = 1.0f
                        view.layoutParams = params
                        val thumbWithSize = pack.getThumbWithSize(OnlineStickerPack.ThumbSize.MEDIUM)
                        val thumb = thumbWithSize.getOrNull(index) ?: ""
                        ImageLoader.load(image, thumb, params.width, params.height)
                        binding.stickerContainer.addView(view)
                    }
                } catch (e: Exception) {
                    // a preview that fails to render is skipped
                }
                // Advances after skipped and failed previews too, so the loop ends by the time
                // index reaches thumbCount.
                index++
            }
        }
    }
}
