/*
 * Fills one mine-sticker feed row with a lock icon, a rounded preview, a more button and a row
 * tap. Both taps pass the whole feed item to their callback.
 */
package app.mine2

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import androidx.core.view.isVisible
import com.facebook.drawee.view.SimpleDraweeView
import com.style.sticker.R
import app.feed.ValueExtras
import com.bratelio.sticker.moudle.main.mine.v3.data.sticker.MineSticker
import app.ui.item.BaseItemHolder
import app.util.ImageLoader

class MineStickerViewHolder(view: View) : BaseItemHolder(view) {

    fun bind(
        feedItem: ValueExtras<MineSticker>,
        onItemClick: ((ValueExtras<MineSticker>) -> Unit)?,
        onMoreClick: ((ValueExtras<MineSticker>) -> Unit)?
    ) {
        // A row with a null value is left untouched, including any listeners set on an earlier
        // bind.
        val value = feedItem.value ?: return
        // The lock follows the online sticker's private flag; with no online sticker, having a
        // local sticker counts as locked. For example, online null and local set gives true, and
        // both null gives false.
        val isLock = value.onlineSticker?.isPrivateSticker ?: (value.localSticker != null)

        val lockImage = itemView.findViewById<View>(R.id.lock)
        lockImage.isVisible = isLock

        val preview = itemView.findViewById<SimpleDraweeView>(R.id.preview)
        // Prefer the online original, then the local file path
        val url = if (TextUtils.isEmpty(value.onlineSticker?.original)) {
            val localSticker = value.localSticker
            // If the online original is empty and there is no local path, the empty or null
            // original is still passed to the loader.
            localSticker?.path ?: value.onlineSticker?.original
        } else {
            value.onlineSticker?.original
        }
        ImageLoader.loadUrlWithPlaceholderAndRadius(preview, url, R.drawable.sticker_placeholder, 8)

        itemView.findViewById<ImageView>(R.id.more).run {
            // Forced visible on every bind.
            isVisible = true
            setOnClickListener {
                onMoreClick?.invoke(feedItem)
            }
        }

        itemView.setOnClickListener {
            onItemClick?.invoke(feedItem)
        }
    }
}
