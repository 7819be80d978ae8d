/*
 * Closes the activity when invoked; it carries no other behavior.
 */
package com.bratelio.sticker.moudle.main.style.bookmark.mine

class FinishActivityAction(
    private val activity: MineBookmarkDetailActivity,
) : () -> Unit {
    override fun invoke() {
        activity.finish()
    }
}
