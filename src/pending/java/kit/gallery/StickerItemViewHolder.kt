package kit.gallery

import android.view.LayoutInflater
import android.view.ViewGroup
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.style.sticker.R
import com.bratelio.sticker.pojo.OnlineSticker
import h0.k_2
import h0.n_2
import app.binding.ItemKitCenterStickerBinding
import q0.Transformations

class StickerItemViewHolder(
    private var onClick: ((OnlineSticker) -> Unit)?,
    parent: ViewGroup,
) : FeedViewHolder<ItemKitCenterStickerBinding>(
    parent = parent,
    binding = ItemKitCenterStickerBinding.inflate(LayoutInflater.from(parent.context), parent, false)
) {

    companion object {
        /**
         * Shared by all holders; the sticker background color shows until the thumbnail loads.
         */
        private val placeholderOptions = RequestOptions().placeholder(R.color.sticker_bg)
    }

    override fun bind(feedItem: FeedItem, position: Int?) {

        // Only OnlineSticker data is bound; anything else returns early.
        val sticker = (feedItem.data as? OnlineSticker) ?: return

        val glideRequest = Glide.with(binding.preview.context)
            .load(sticker.getThumbWithSize(OnlineSticker.ThumbSize.MEDIUM))
            .apply(placeholderOptions)
            .W(k_2::class.java, n_2(Transformations.create()))

        glideRequest.into(binding.preview)

        binding.cardView.setOnClickListener {
            // A null callback makes the tap a no-op.
            onClick?.invoke(sticker)
        }
    }
}
