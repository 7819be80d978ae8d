package app.ui.item

import android.net.Uri
import app.feed.ValueExtras

class StickerDocFeedItem(val uri: Uri) : ValueExtras<Uri>(uri) {
    /**
     * matchesHash hashes the same TYPE_NAME, so the two always agree.
     */
    override fun getCode(): Int = TYPE_NAME.hashCode()
    
    companion object StickerDocCompanion {
        private const val TYPE_NAME: String = "Feed.Sticker.Doc"
        
        fun matchesHash(i: Int): Boolean {
            return i == TYPE_NAME.hashCode()
        }
    }
}
