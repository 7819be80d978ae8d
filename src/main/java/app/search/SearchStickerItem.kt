/*
 * Search-result sticker item that gives the shared online sticker item base a medium-size
 * thumbnail URL and a fixed view-type code, which isViewType matches.
 */
package app.search

import com.bratelio.sticker.pojo.OnlineSticker
import app.ui.item.OnlineStickerItemBase

class SearchStickerItem(val onlineSticker: OnlineSticker) : OnlineStickerItemBase(onlineSticker) {
    override fun getThumbUrl(): String = onlineSticker.getThumbWithSize(OnlineSticker.ThumbSize.MEDIUM)

    override fun getCode(): Int = -623077911

    companion object {
        fun isViewType(viewType: Int): Boolean {
            return -623077911 == viewType
        }
    }
}
