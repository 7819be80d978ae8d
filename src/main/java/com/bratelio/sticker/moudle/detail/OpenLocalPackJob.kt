/*
 * Turns a PackInfo into a StickerPack and opens it, but first shows a toast and stops if the
 * sticker list is null, holds a null entry or has fewer than 3 stickers. Each sticker keeps only
 * its id, and its file path goes into extras under "src_path".
 */
package com.bratelio.sticker.moudle.detail

import app.AppContext
import app.content.ContentOpener
import app.util.BitmapUtils
import app.util.CollectionUtils
import com.calrolin.common.utils.IoUtils
import com.calrolin.uc.UserCenter
import com.bratelio.sticker.pojo.Sticker
import com.bratelio.sticker.pojo.StickerPack
import java.io.File
import app.util.ToastUtils
import wapack.PackInfo

class OpenLocalPackJob(
    private val waPack: PackInfo,
    private val activity: PackDetail2Activity
) {

    operator fun invoke() {
        val stickers = waPack.stickers
        // Requires a sticker list without missing entries and at least 3 stickers
        if (stickers == null || stickers.any { it == null } || stickers.filterNotNull().size < 3) {
            ToastUtils.showShortText(AppContext.getContext(), "sticker count less then 3 or pack stickers not found")
            return
        }
        // The "wa_" identifier hashes the source identifier together with the current user id, so
        // the same pack gets a different identifier for each user.
        val identifier = "wa_" + IoUtils.hash(waPack.identifier + UserCenter.getInstance().userId)
        val stickerList = stickers.filterNotNull().map {
            Sticker(it.id, emptyList()).apply {
                this.extras.putExtra("src_path", it.path)
            }
        }
        val pack = StickerPack(
            waPack.name,
            "",
            stickerList
        )
        pack.identifier = identifier
        pack.publisher = waPack.publisher
        // Only the first sticker's file decides whether the pack is animated; the size check above
        // guarantees that stickers[0] exists.
        pack.isAnimatedStickerPack = !CollectionUtils.isNullOrEmpty(stickers) && BitmapUtils.isAnimatedFile(File(stickers[0].path))

        pack.extras.putExtra("from", "wa")
        ContentOpener.openStylePack(activity, pack, waPack.identifier, "wa_pack_list")
    }

}
