package com.bratelio.sticker.moudle.main.hover

import android.view.View
import com.google.android.material.behavior.HideBottomViewOnScrollBehavior

class ShrinkCardOnScrollBehavior<V : View> : HideBottomViewOnScrollBehavior<V>() {
    /**
     * Must be assigned before slideDown or slideUp runs; reading an unassigned lateinit throws.
     */
    private lateinit var visibilityListener: (bool: Boolean) -> Unit

    override fun slideDown(child: V) {
        visibilityListener.invoke(false)
    }

    override fun slideUp(child: V) {
        visibilityListener.invoke(true)
    }

    companion object
}
