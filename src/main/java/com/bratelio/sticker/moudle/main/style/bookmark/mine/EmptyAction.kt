/*
 * A shared no-op for callers that need a () -> Unit.
 */
package com.bratelio.sticker.moudle.main.style.bookmark.mine

object EmptyAction : () -> Unit {
    override fun invoke() {}
}
