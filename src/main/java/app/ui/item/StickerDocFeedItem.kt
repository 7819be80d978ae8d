package app.ui.item

import android.net.Uri
import app.feed.ValueExtras

class StickerDocFeedItem(val uri: Uri) : ValueExtras<Uri>(uri) {
    /**
     * isTypeId hashes the same TYPE_NAME, so the two always agree.
     */
    override fun getCode(): Int = TYPE_NAME.hashCode()
    
    companion object {
        private const val TYPE_NAME: String = "Feed.Sticker.Doc"
        
        fun isTypeId(i: Int): Boolean {
            return i == TYPE_NAME.hashCode()
        }
    }
}
