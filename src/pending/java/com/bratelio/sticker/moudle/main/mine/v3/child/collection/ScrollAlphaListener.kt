/*
 * Ties the user mark's opacity to the list's vertical scroll offset, clamped at zero, so it
 * reaches the given alpha once the offset passes the threshold.
 */
package com.bratelio.sticker.moudle.main.mine.v3.child.collection

import androidx.recyclerview.widget.RecyclerView

internal class ScrollAlphaListener(
    private val threshold: Int,
    private val activity: MineCollectionDetailActivity,
    private val alpha: Float
) : RecyclerView.OnScrollListener() {
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        val scroll = Math.max(0, recyclerView.computeVerticalScrollOffset())
        val mark = getBinding(activity).ivUserMark
        // Fades the mark in until the scroll offset passes the threshold.
        if (scroll > threshold) {
            mark.alpha = alpha
        } else {
            // Linear ramp: threshold 200, alpha 1.0 and offset 50 give 1.0 * (1 - 150/200) = 0.25.
            mark.alpha = alpha * (1.0f - (threshold - scroll) * 1.0f / threshold)
        }
    }
}
