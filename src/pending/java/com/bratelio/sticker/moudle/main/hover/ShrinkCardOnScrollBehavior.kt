package com.bratelio.sticker.moudle.main.hover

import android.view.View
import com.google.android.material.behavior.HideBottomViewOnScrollBehavior

class ShrinkCardOnScrollBehavior<V : View> : HideBottomViewOnScrollBehavior<V>() {
    /**
     * Must be assigned before d or e runs; reading an unassigned lateinit throws.
     */
    private lateinit var visibilityListener: (bool: Boolean) -> Unit

    override fun d(child: V) {
        visibilityListener.invoke(false)
    }

    override fun e(child: V) {
        visibilityListener.invoke(true)
    }

    companion object
}
