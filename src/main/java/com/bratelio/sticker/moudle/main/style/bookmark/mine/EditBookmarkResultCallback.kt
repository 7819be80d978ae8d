/*
 * Handles the outcome of editing a collection: it shows an error toast on failure, or stores the
 * new name and redraws the title on success.
 */
package com.bratelio.sticker.moudle.main.style.bookmark.mine

import app.bookmark.ActionDialog
import app.collection.CollectionInfo
import com.style.sticker.R
import app.AppContext
import app.util.ToastUtils

class EditBookmarkResultCallback(
    private val dialog: ActionDialog,
    private val activity: MineBookmarkDetailActivity,
) : (Boolean, CollectionInfo?) -> Unit {
    override fun invoke(results: Boolean, info: CollectionInfo?) {
        if (!results) {
            // The message text is looked up through the dialog, and the toast is shown on the
            // application context.
            ToastUtils.showShortText(
                AppContext.getContext(),
                dialog.getString(R.string.bookmark_dialog_create_error)
            )
        } else {
            // A success with no info or no name keeps the old title, but refreshTitle still runs.
            info?.name?.let { MineBookmarkDetailActivity.setTitle(activity, it) }
            MineBookmarkDetailActivity.refreshTitle(activity)
        }
    }
}
