/*
 * Removes, in place, the online stickers that should not be shown: those reported, those already
 * downloaded, and those whose author was reported.
 */
package sticker.helper

import app.util.StringUtils
import com.bratelio.sticker.pojo.OnlineSticker
import prefs.Preferences

object StickerFilter {
    @JvmStatic
    fun removeDownloadedStickers(stickers: MutableList<OnlineSticker>) {
        val reportedStickerIds = LocalStickerHelper.getReportedStickerIds()
        val stks = Preferences.getInstance().getArray("OnlineStickersDownloaded").toMutableList()
        val downloadedStickerIds = ArrayList(stks)
        // Matches are collected first and removed after the loop, since removing from the list
        // while iterating it would throw.
        val toRemove: MutableList<OnlineSticker> = mutableListOf()
        val reportedAuthorIds = UserFollowHelper.getReportedUserIds()
        for (item in stickers) {
            if (reportedStickerIds.contains(item.id)) {
                toRemove.add(item)
            } else if (downloadedStickerIds.contains(item.id)) {
                toRemove.add(item)
            } else if (!StringUtils.isEmpty(item.authorId) && reportedAuthorIds.contains(item.authorId)) {
                toRemove.add(item)
            }
        }
        stickers.removeAll(toRemove)
    }
}
