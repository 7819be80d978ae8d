/*
 * Closes the download dialog, then asks the activity to add stickers using the three values this
 * action carries.
 */
package com.bratelio.sticker.moudle.main.style.bookmark.mine

import com.bratelio.sticker.moudle.detail.SimulateDownloadDialog

class DismissAndRunAction(
    private val dialog: SimulateDownloadDialog,
    private val activity: MineBookmarkDetailActivity,
    private val keepExisting: Boolean,
    private val fromDetail: Boolean,
    private val bookmarkId: String?,
) : () -> Unit {
    override fun invoke() {
        // Dismissing with state loss allowed avoids an IllegalStateException if the activity state
        // has already been saved.
        dialog.dismissAllowingStateLoss()
        MineBookmarkDetailActivity.addStickers(activity, keepExisting, fromDetail, bookmarkId)
    }
}
