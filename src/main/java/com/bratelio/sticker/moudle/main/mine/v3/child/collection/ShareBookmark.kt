/*
 * Shares the current collection as a bookmark. It finds the collection by name and requires a
 * non-empty id with updateId set, then fetches the bookmark on the IO dispatcher. Each early
 * return dismisses the progress dialog and shows a failure toast. On success the dialog is
 * dismissed before the share dialog opens with the link, the short id and the first preview
 * thumbnail.
 */
package com.bratelio.sticker.moudle.main.mine.v3.child.collection

import android.text.TextUtils
import app.AppContext
import app.collection.CollectionRepository
import app.dialog2.ProgressDialog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.battery.StickerDetailShareDialog
import app.util.ToastUtils

suspend fun MineCollectionDetailActivity.shareBookmark(activity: MineCollectionDetailActivity) {
    val collection = getCollectionName(activity)
        ?.let { CollectionRepository.instance.findCollectionByName(it) }
    val bookmarkId = collection?.id ?: ""
    if (TextUtils.isEmpty(bookmarkId)) {
        ToastUtils.showShortText(AppContext.getContext(), "Failed to share")
        ProgressDialog.dismissCurrent(activity)
        return
    }
    // A collection that was found but has updateId false is treated as not shareable.
    if (collection != null && !collection.updateId) {
        ToastUtils.showShortText(AppContext.getContext(), "Failed to share")
        ProgressDialog.dismissCurrent(activity)
        return
    }
    val bookmark = withContext(Dispatchers.IO) {
        fetchBookmark(bookmarkId)
    }
    if (bookmark == null) {
        ProgressDialog.dismissCurrent(activity)
        ToastUtils.showShortText(AppContext.getContext(), "Failed to share")
        return
    }
    val shortId = bookmark.shortId ?: ""
    // A blank short id skips the link request, so the dialog gets an empty link.
    val link = if (shortId.isBlank()) ""
    else
        withContext(Dispatchers.IO) {
            fetchBookmarkLink(bookmarkId, shortId)
        }
    ProgressDialog.dismissCurrent(activity)
    StickerDetailShareDialog.newInstance(
        link,
        shortId,
        if (bookmark.previews.isNotEmpty()) bookmark.previews[0].thumbnail else ""
    )
        .show(activity.supportFragmentManager, "Bookmark")
}
