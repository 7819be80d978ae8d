/*
 * Switches the see-more header to its expanded look when called as a Boolean callback, whatever
 * flag value arrives.
 */
package com.bratelio.sticker.moudle.detail

import com.style.sticker.R
import databinding.PackDetailHeaderBinding

class ExpandListener(
    private val binding: PackDetailHeaderBinding,
    private val activity: PackDetail2Activity
) : (Boolean) -> Unit {

    override fun invoke(isExpand: Boolean) {
        applyExpandedState(isExpand)
    }

    fun applyExpandedState(isExpand: Boolean) {
        // A half turn points the arrow the other way; CollapseListener sets it back to 0.
        binding.seeMoreArrow.rotation = 180f
        binding.seeMoreText.text = activity.getString(R.string.hide_sticker)
    }
}
