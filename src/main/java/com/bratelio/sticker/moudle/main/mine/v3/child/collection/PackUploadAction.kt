/*
 * Defers opening a built sticker pack: it holds the activity, pack, download dialog and flag, and
 * calls callOpenStickerPack with them only when invoked.
 */
package com.bratelio.sticker.moudle.main.mine.v3.child.collection

import com.bratelio.sticker.moudle.detail.SimulateDownloadDialog
import com.bratelio.sticker.pojo.StickerPack

internal class PackUploadAction(
    private val activity: MineCollectionDetailActivity,
    private val pack: StickerPack,
    private val dialog: SimulateDownloadDialog,
    private val flag: Boolean
) : () -> Unit {
    override fun invoke() {
        callOpenStickerPack(activity, pack, dialog, flag)
    }
}
