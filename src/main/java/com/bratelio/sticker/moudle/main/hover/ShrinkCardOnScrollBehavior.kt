package com.bratelio.sticker.moudle.main.hover

import android.view.View
import com.google.android.material.behavior.HideBottomViewOnScrollBehavior

class ShrinkCardOnScrollBehavior<V : View> : HideBottomViewOnScrollBehavior<V>() {
    /**
     * Does nothing until assigned; slideDown and slideUp report visibility through it.
     */
    private var visibilityListener: (bool: Boolean) -> Unit = {}

    override fun slideDown(child: V) {
        visibilityListener.invoke(false)
    }

    override fun slideUp(child: V) {
        visibilityListener.invoke(true)
    }

    companion object
}
