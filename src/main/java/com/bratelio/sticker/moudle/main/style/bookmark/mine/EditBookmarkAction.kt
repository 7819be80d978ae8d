/*
 * Handles the edit button: logs the click, then opens the collection editor for the current title.
 */
package com.bratelio.sticker.moudle.main.style.bookmark.mine

import analytics2.EventTracker
import app.bookmark.ActionDialog
import app.collection.CollectionRepository

class EditBookmarkAction(
    private val activity: MineBookmarkDetailActivity,
    private val dialog: ActionDialog,
) : () -> Unit {
    override fun invoke() {
        EventTracker.logEvent(MineBookmarkDetailActivity.getPageName(activity) + "_Edit_Click")
        // A null title is passed as an empty name. The result is handled by
        // EditBookmarkResultCallback, which uses the dialog only for its error text.
        CollectionRepository.instance.showCollection(
            activity.supportFragmentManager,
            MineBookmarkDetailActivity.getTitle(activity) ?: "",
            EditBookmarkResultCallback(dialog, activity)
        )
    }
}
