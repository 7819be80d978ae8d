/*
 * Resets the see-more header to its collapsed look when called as a Boolean callback, whatever
 * flag value arrives.
 */
package com.bratelio.sticker.moudle.detail

import com.style.sticker.R
import databinding.PackDetailHeaderBinding

class CollapseListener(
    private val binding: PackDetailHeaderBinding,
    private val activity: PackDetail2Activity
) : (Boolean) -> Unit {

    override fun invoke(isCollapse: Boolean) {
        applyCollapsedState(isCollapse)
    }

    fun applyCollapsedState(isCollapse: Boolean) {
        // Zero rotation undoes the 180 degrees set by ExpandListener.
        binding.seeMoreArrow.rotation = 0f
        binding.seeMoreText.text = activity.getString(R.string.see_more)
    }
}
