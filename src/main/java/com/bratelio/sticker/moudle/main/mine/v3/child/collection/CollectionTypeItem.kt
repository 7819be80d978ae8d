/*
 * Wraps a SearchState as a feed item with a fixed code, and isCollectionType tests a view type
 * against that same code.
 */
package com.bratelio.sticker.moudle.main.mine.v3.child.collection

import app.feed.ValueExtras
import app.sticker.mine2.SearchState

class CollectionTypeItem(bean: SearchState) : ValueExtras<SearchState>(bean) {
    override fun getCode(): Int {
        return TYPE
    }

    companion object {
        fun isCollectionType(type: Int): Boolean {
            return TYPE == type
        }

        private const val TYPE = 1412202185
    }
}
