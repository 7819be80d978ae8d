/*
 * Feed item carrying an empty string; getCode and matchesHash share one constant so they agree.
 */
package app.ui.item

import app.feed.ValueExtras

class EmptyFeedItem : ValueExtras<String>("") {
    override fun getCode(): Int = -128437167
    
    companion object EmptyFeedCompanion {
        @JvmStatic
        fun matchesHash(i: Int): Boolean {
            return i == -128437167
        }
    }
}
