/*
 * Closes the download dialog, even after the activity's state has been saved, then passes both
 * flags and the name unchanged to MineCollectionDetailActivity.callAddStickersToPack.
 */
package com.bratelio.sticker.moudle.main.mine.v3.child.collection

import com.bratelio.sticker.moudle.detail.SimulateDownloadDialog

internal class DismissAndSaveAction(
    private val dialog: SimulateDownloadDialog,
    private val activity: MineCollectionDetailActivity,
    private val flag1: Boolean,
    private val flag2: Boolean,
    private val name: String?
) : () -> Unit {
    override fun invoke() {
        dialog.dismissAllowingStateLoss()
        MineCollectionDetailActivity.callAddStickersToPack(activity, flag1, flag2, name)
    }
}
