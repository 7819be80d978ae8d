/*
 * Handles the delete button: logs the click, then asks for confirmation in a dialog whose two
 * buttons are wired to the confirm and cancel actions.
 */
package com.bratelio.sticker.moudle.main.style.bookmark.mine

import analytics2.EventTracker
import app.bookmark.BookmarkDetailDialog

class DeleteBookmarkAction(
    private val activity: MineBookmarkDetailActivity,
) : () -> Unit {
    override fun invoke() {
        EventTracker.logEvent(MineBookmarkDetailActivity.getPageName(activity) + "_Delete_Click")
        // Each click creates and shows a new dialog instance under the "Bookmark" tag.
        val dialog = BookmarkDetailDialog()
        dialog.setOnConfirm(ConfirmDeleteAction(activity))
        dialog.setOnCancel(CancelDeleteAction(activity))
        dialog.show(activity.supportFragmentManager, "Bookmark")
    }
}
