/*
 * Feed item holding null, with a protected constructor; isPlaceholderType checks for getCode's
 * constant.
 */
package app.ui.item

import app.feed.ValueExtras

class PlaceholderFeedItem protected constructor() :
    ValueExtras<String?>(null) {
    override fun getCode(): Int = 1402614758

    companion object {
        fun isPlaceholderType(i: Int): Boolean {
            return 1402614758 == i
        }
    }
}
