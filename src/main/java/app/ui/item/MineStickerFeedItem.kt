/*
 * Feed item wrapping a MineSticker; matchesHash is true only for the constant getCode returns,
 * identifying this item type.
 */
package app.ui.item

import app.feed.ValueExtras
import com.bratelio.sticker.moudle.main.mine.v3.data.sticker.MineSticker

class MineStickerFeedItem(mineSticker: MineSticker) :
    ValueExtras<MineSticker?>(mineSticker) {
    override fun getCode(): Int = 1167462128
    
    companion object MineStickerFeedCompanion {
        fun matchesHash(i: Int): Boolean {
            return i == 1167462128
        }
    }
}
