/*
 * Finishes the given collection detail activity whenever this callback is invoked.
 */
package com.bratelio.sticker.moudle.main.mine.v3.child.collection

internal class CloseActivityAction(private val activity: MineCollectionDetailActivity) : () -> Unit {
    override fun invoke() {
        activity.finish()
    }
}
