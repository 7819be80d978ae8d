/*
 * Fades the user mark in as the list scrolls, reaching full opacity once the scroll offset passes
 * the threshold.
 */
package com.bratelio.sticker.moudle.main.style.bookmark.mine

import androidx.recyclerview.widget.RecyclerView
import kotlin.math.max

class BiddingScrollListener(
    private val threshold: Int,
    private val activity: MineBookmarkDetailActivity,
    private val maxAlpha: Float,
) : RecyclerView.OnScrollListener() {
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        // A negative offset is clamped to 0, which gives an alpha of 0 at the top.
        val scrollY = max(0, recyclerView.computeVerticalScrollOffset())
        val binding =
            MineBookmarkDetailActivity.getBinding(activity)
        if (scrollY > threshold) {
            binding.ivUserMark.alpha = maxAlpha
        } else {
            // The fade is linear. With threshold 100, scrollY 40 and maxAlpha 1, the result is 1 *
            // (1 - 60/100) = 0.4.
            binding.ivUserMark.alpha = maxAlpha * (1f - (threshold - scrollY) * 1f / threshold)
        }
    }
}
