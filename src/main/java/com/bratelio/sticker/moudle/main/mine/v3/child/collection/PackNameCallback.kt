/*
 * Turns a pack choice into an add-stickers-to-pack call on the activity, always passing true as
 * its first flag.
 */
package com.bratelio.sticker.moudle.main.mine.v3.child.collection

internal class PackNameCallback(private val activity: MineCollectionDetailActivity) : (Boolean, String) -> Unit {
    override fun invoke(
        isNewPack: Boolean,
        packName: String
    ) {
        MineCollectionDetailActivity.callAddStickersToPack(activity, true, isNewPack, packName)
    }
}
