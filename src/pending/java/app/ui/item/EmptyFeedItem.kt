package app.ui.item

import app.feed.ValueExtras

class EmptyFeedItem : ValueExtras<String>("") {
    override val code: Int
        get() = -128437167
    
    companion object EmptyFeedCompanion {
        @JvmStatic
        fun matchesHash(i: Int): Boolean {
            return i == -128437167
        }
    }
}
