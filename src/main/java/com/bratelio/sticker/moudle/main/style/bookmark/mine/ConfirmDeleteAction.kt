/*
 * Confirms bookmark deletion: logs the choice, removes the collection named by the activity title,
 * then closes the screen.
 */
package com.bratelio.sticker.moudle.main.style.bookmark.mine

import analytics2.EventTracker
import app.collection.CollectionRepository

class ConfirmDeleteAction(
    private val activity: MineBookmarkDetailActivity,
) : () -> Unit {
    override fun invoke() {
        EventTracker.logEventWithParams(
            MineBookmarkDetailActivity.getPageName(activity) + "_DeleteDlg_Click",
            mapOf("portal" to "Delete")
        )
        MineBookmarkDetailActivity.getTitle(activity)?.let {
            CollectionRepository.instance.removeCollectionByName(it)
        }
        // The activity finishes even when the title is null and nothing was removed.
        activity.finish()
    }
}
