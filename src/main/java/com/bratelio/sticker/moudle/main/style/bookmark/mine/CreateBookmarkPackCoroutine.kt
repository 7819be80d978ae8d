/*
 * Builds a sticker pack for the current bookmark by wrapping it in an OnlineBookmark and handing
 * it to the activity's buildStickerPack. The bookmark takes its name from the activity title and
 * its author from the current user. The other constructor values, including a separate title, are
 * passed through unchanged.
 */
package com.bratelio.sticker.moudle.main.style.bookmark.mine

import com.calrolin.uc.UserCenter
import com.bratelio.sticker.pojo.OnlineBookmark
import com.bratelio.sticker.pojo.OnlineBookmarkAuthorInfo
import com.bratelio.sticker.pojo.OnlineSticker
import com.bratelio.sticker.pojo.StickerPack

class CreateBookmarkPackCoroutine(
    private val activity: MineBookmarkDetailActivity,
    private val stickers: List<OnlineSticker>,
    private val selectIds: List<String>,
    private val title: String?,
    private val flag: Boolean,
) {
    /**
     * This must be called from a coroutine. It returns whatever buildStickerPack returns,
     * including null.
     */
    suspend fun run(): StickerPack? {
        val name = MineBookmarkDetailActivity.getTitle(activity)
        val pack =
            MineBookmarkDetailActivity.buildStickerPack(
                activity,
                OnlineBookmark(
                    name = name ?: "",
                    authorInfo = OnlineBookmarkAuthorInfo(
                        UserCenter.getInstance().currentUser.name
                    ),
                ),
                stickers,
                selectIds,
                title,
                flag,
            )
        return pack
    }
}
