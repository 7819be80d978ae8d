/*
 * Wraps the current user's name and the collection name in an OnlineBookmark, then passes it with
 * the stickers, names, name and flag to callBuildStickerPack and returns that pack, which may be
 * null.
 */
package com.bratelio.sticker.moudle.main.mine.v3.child.collection

import com.calrolin.uc.UserCenter
import com.bratelio.sticker.pojo.OnlineBookmark
import com.bratelio.sticker.pojo.OnlineBookmarkAuthorInfo
import com.bratelio.sticker.pojo.OnlineSticker
import com.bratelio.sticker.pojo.StickerPack

internal fun createBookmarkPack(
    activity: MineCollectionDetailActivity,
    stickers: List<OnlineSticker>,
    names: List<String>,
    name: String?,
    flag: Boolean
): StickerPack? {
    val user = OnlineBookmarkAuthorInfo(UserCenter.getInstance().currentUser.name)
    // A null collection name is stored as an empty string.
    val bookmark = OnlineBookmark(
        name = getCollectionName(activity) ?: "", authorInfo = user
    )
    return callBuildStickerPack(activity, bookmark, stickers, names, name, flag)
}
