/*
 * Binds one sticker cell by loading the sticker's medium thumbnail into the preview with Glide. A
 * placeholder color shows until the image arrives, and animated WebP results are center-cropped.
 * Card taps go to the click callback given at construction.
 */
package kit.gallery

import android.view.LayoutInflater
import android.view.ViewGroup
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.style.sticker.R
import com.bratelio.sticker.pojo.OnlineSticker
import com.bumptech.glide.integration.webp.decoder.WebpDrawable
import com.bumptech.glide.integration.webp.decoder.WebpDrawableTransformation
import app.binding.ItemKitCenterStickerBinding
import com.bumptech.glide.load.resource.bitmap.CenterCrop

class StickerItemViewHolder(
    private var onClick: ((OnlineSticker) -> Unit)?,
    parent: ViewGroup,
) : FeedViewHolder<ItemKitCenterStickerBinding>(
    parent = parent,
    binding = ItemKitCenterStickerBinding.inflate(LayoutInflater.from(parent.context), parent, false)
) {

    companion object {
        /**
         * This is built once and shared by every holder.
         */
        private val placeholderOptions = RequestOptions().placeholder(R.color.sticker_bg)
    }

    override fun bind(feedItem: FeedItem, position: Int?) {

        // An item whose data is not an OnlineSticker leaves the cell as it was.
        val sticker = (feedItem.data as? OnlineSticker) ?: return

        val glideRequest = Glide.with(binding.preview.context)
            .load(sticker.getThumbWithSize(OnlineSticker.ThumbSize.MEDIUM))
            .apply(placeholderOptions)
            .optionalTransform(WebpDrawable::class.java, WebpDrawableTransformation(CenterCrop()))

        glideRequest.into(binding.preview)

        // onClick is the value passed when the holder was made, so a listener set on the adapter
        // later does not reach this holder.
        binding.cardView.setOnClickListener {
            onClick?.invoke(sticker)
        }
    }
}
