package com.bratelio.sticker.moudle.detail

import com.style.sticker.R
import databinding.ExpandBinding

class CollapseListener(
    private val binding: ExpandBinding,
    private val activity: PackDetail2Activity
) : (Boolean) -> Unit {

    override fun invoke(isCollapse: Boolean) {
        applyCollapsedState(isCollapse)
    }

    /**
     * The 0° arrow pairs with ExpandListener's 180°; change both together.
     */
    fun applyCollapsedState(isCollapse: Boolean) {
        binding.arrow.rotation = 0f
        binding.label.text = activity.getString(R.string.see_more)
    }
}
