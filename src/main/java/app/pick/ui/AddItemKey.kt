/*
 * Wraps an optional Int as ValueExtras with a fixed code, which matches compares incoming values
 * against.
 */
package app.pick.ui

import app.feed.ValueExtras

class AddItemKey(value: Int?) : ValueExtras<Int?>(value) {
    companion object {
        private const val ADD_ITEM_KEY = 1311218038
        fun matches(integer: Int?): Boolean {
            return integer != null && ADD_ITEM_KEY == integer
        }
    }

    override fun getCode(): Int = ADD_ITEM_KEY
}
