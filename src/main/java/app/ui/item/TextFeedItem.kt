/*
 * Feed item wrapping an optional string; isTypeId accepts only getCode's constant.
 */
package app.ui.item

import app.feed.ValueExtras

class TextFeedItem(s: String?) : ValueExtras<String?>(s) {
    override fun getCode(): Int = 1233938608
    
    companion object {
        fun isTypeId(i: Int): Boolean {
            return i == 1233938608
        }
    }
}
