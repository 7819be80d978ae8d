/*
 * Binds a sticker item into a view inflated from item_sl_style_105 through the user avatar
 * binding. It fills the thumbnail, the author nickname and, for items wrapping an OnlineSticker,
 * the author avatar. It reads thumbUrl and authorName from the base item, so items of any type get
 * bound.
 */
package app.sticker.style3

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import app.binding.UserAvatarBinding
import app.sticker.style.StickerProcessor
import app.ui.item.BaseStickerItem
import app.util.ImageLoader
import com.style.sticker.R
import com.bratelio.sticker.pojo.OnlineSticker

class Style105Binder:StickerProcessor {

    override fun createView(context: Context): View {
        return LayoutInflater.from(context).inflate(R.layout.item_sl_style_105, null)
    }

    override fun release() {
        TODO("Not yet implemented")
    }


    override fun bind(
        itemView: View,
        stickerItem: BaseStickerItem<*>,
        onItemClickedListener: (View) -> Unit)
    :Boolean{

        val p = UserAvatarBinding.bind(itemView)
        ImageLoader.loadUrlIntoFresco(p.img, stickerItem.thumbUrl)
        // A null or blank author name leaves the nickname view's existing text in place.
        if (!stickerItem.authorName.isNullOrBlank()) {
            p.nickname.text = stickerItem.authorName
        }

        if (stickerItem.item is OnlineSticker) {
            val sticker = stickerItem.item as OnlineSticker
            ImageLoader.loadAvatarWithFallback(p.avatarView.simpleDraweeView, sticker.authorAvatar, stickerItem.authorName)
        }
        return true
    }
}
