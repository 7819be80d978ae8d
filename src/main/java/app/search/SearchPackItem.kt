/*
 * Search-result item that wraps a nullable pack and a loading flag; its fixed code selects
 * SearchPackAdapter's pack holder.
 */
package app.search

import com.bratelio.sticker.pojo.OnlineStickerPack
import app.feed.ValueExtras

class SearchPackItem(val pack: OnlineStickerPack?, val loading: Boolean = false) :
    ValueExtras<OnlineStickerPack>(pack) {
    override fun getCode(): Int = -1196637459

    companion object {
        fun isViewType(viewType: Int): Boolean {
            return -1196637459 == viewType
        }
    }
}
