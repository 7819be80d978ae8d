/*
 * Shares a saved bookmark by finding its collection record by the activity's title, loading the
 * online bookmark on the IO dispatcher, building a share link from its short code, and showing a
 * share dialog. Every failure path dismisses the progress dialog and shows a toast.
 */
package com.bratelio.sticker.moudle.main.style.bookmark.mine

import android.text.TextUtils
import app.battery.StickerDetailShareDialog
import app.collection.CollectionRepository
import app.AppContext
import app.dialog2.ProgressDialog
import app.util.ToastUtils
import com.bratelio.sticker.pojo.OnlineBookmark
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun ShareBookmark(activity: MineBookmarkDetailActivity) {
    val title = MineBookmarkDetailActivity.getTitle(activity)
    val record = title?.let { CollectionRepository.instance.findCollectionByName(it) }
    val id: String = record?.id ?: ""
    // A missing title or record leaves the id empty, so sharing stops here.
    if (TextUtils.isEmpty(id)) {
        ToastUtils.showShortText(AppContext.getContext(), "Failed to share")
        ProgressDialog.dismissCurrent(activity)
        return
    } else if (record != null) {
        // A record whose updateId flag is false is refused.
        if (!record.updateId) {
            ToastUtils.showShortText(AppContext.getContext(), "Failed to share")
            ProgressDialog.dismissCurrent(activity)
            return
        }
    }
    val bookmark: OnlineBookmark = withContext(Dispatchers.IO) {
        val pack = FetchBookmark(id)
        pack
    } ?: run {
        ProgressDialog.dismissCurrent(activity)
        ToastUtils.showShortText(AppContext.getContext(), "Failed to share")
        return
    }
    val code = bookmark.shortId ?: ""
    // A blank short code skips the link request, and the dialog gets an empty link.
    val link = if (code.isBlank()) {
        ""
    } else {
        withContext(Dispatchers.IO) {
            val url = FetchBookmarkLink(id, code)
            url
        }
    }
    // Progress is dismissed only after both network steps, just before the dialog shows.
    ProgressDialog.dismissCurrent(activity)
    // Only the first preview's thumbnail is used; no previews or a null thumbnail give an empty
    // URL.
    val imageUrl: String =
        if (bookmark.previews.isEmpty()) "" else bookmark.previews.get(0).thumbnail ?: ""

    StickerDetailShareDialog.createWithSecondButton(link,code,imageUrl,"Code").show(activity.supportFragmentManager, "Bookmark")
}
