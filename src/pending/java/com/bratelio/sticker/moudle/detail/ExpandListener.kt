package com.bratelio.sticker.moudle.detail

import com.style.sticker.R
import databinding.ExpandBinding

class ExpandListener(
    private val binding: ExpandBinding,
    private val activity: PackDetail2Activity
) : (Boolean) -> Unit {

    override fun invoke(isExpand: Boolean) {
        applyExpandedState(isExpand)
    }

    /**
     * 180° turns the arrow opposite to CollapseListener's 0° rest position.
     */
    fun applyExpandedState(isExpand: Boolean) {
        binding.arrow.rotation = 180f
        binding.label.text = activity.getString(R.string.hide_sticker)
    }
}
