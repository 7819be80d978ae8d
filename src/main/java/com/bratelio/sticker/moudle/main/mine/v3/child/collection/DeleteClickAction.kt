/*
 * Handles the delete button: it logs the click, then asks for confirmation in a
 * BookmarkDetailDialog and logs which of the two choices was made.
 */
package com.bratelio.sticker.moudle.main.mine.v3.child.collection

import analytics2.EventTracker
import app.collection.CollectionRepository
import app.sticker.mine2.BookmarkDetailDialog

internal class DeleteClickAction(private val activity: MineCollectionDetailActivity) : () -> Unit {
    override fun invoke() {
        EventTracker.logEventWithOptionalParams(getSourceSite(activity) + "_Delete_Click")
        val dialog = BookmarkDetailDialog()
        dialog.setOnConfirm {
            EventTracker.logEventWithParams(getSourceSite(activity) + "_DeleteDlg_Click", hashMapOf("portal" to "Delete"))
            // With no collection name nothing is removed, but the page still closes.
            getCollectionName(activity)?.let { CollectionRepository.instance.removeCollectionByName(it) }
            activity.finish()
        }
        // Cancel only logs the choice; the page stays open.
        dialog.setOnCancel {
            EventTracker.logEventWithParams(getSourceSite(activity) + "_DeleteDlg_Click", hashMapOf("portal" to "Cancel"))
        }
        dialog.show(activity.supportFragmentManager, "Bookmark")
    }
}
