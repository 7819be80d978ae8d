/*
 * Defers exporting a pack until invoked, then forwards the pack, dialog and flag to the activity's
 * exportPack.
 */
package com.bratelio.sticker.moudle.main.style.bookmark.mine

import com.bratelio.sticker.moudle.detail.SimulateDownloadDialog
import com.bratelio.sticker.pojo.StickerPack

class PackSelectAction(
    private val activity: MineBookmarkDetailActivity,
    private val pack: StickerPack,
    private val dialog: SimulateDownloadDialog,
    private val flag: Boolean,
) : () -> Unit {
    override fun invoke() {
        MineBookmarkDetailActivity.exportPack(activity, pack, dialog, flag)
    }
}
