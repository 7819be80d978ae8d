/*
 * Leaves edit mode if the activity is in it, clearing the flag before restoring the normal
 * toolbar; otherwise it does nothing.
 */
package com.bratelio.sticker.moudle.main.mine.v3.child.collection

internal class RefreshIfEnabledAction(private val activity: MineCollectionDetailActivity) : () -> Unit {
    override fun invoke() {
        if (MineCollectionDetailActivity.getEditMode(activity)) {
            MineCollectionDetailActivity.setEditMode(activity, false)
            MineCollectionDetailActivity.callShowNormalToolbar(activity)
        }
    }
}
