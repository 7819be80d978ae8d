/*
 * Logs the delete dialog's Cancel choice and does nothing else.
 */
package com.bratelio.sticker.moudle.main.style.bookmark.mine

import analytics2.EventTracker

class CancelDeleteAction(
    private val activity: MineBookmarkDetailActivity,
) : () -> Unit {
    override fun invoke() {
        // This uses the same event name as the confirm action; only the portal value tells the two
        // apart.
        EventTracker.logEventWithParams(
            MineBookmarkDetailActivity.getPageName(activity) + "_DeleteDlg_Click",
            mapOf("portal" to "Cancel")
        )
    }
}
