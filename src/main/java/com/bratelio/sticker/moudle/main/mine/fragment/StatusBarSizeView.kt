/*
 * Measures to a height that always equals the status bar height from StatusBarUtil, keeping the
 * width from the parent's spec.
 */
package com.bratelio.sticker.moudle.main.mine.fragment

import android.content.Context
import android.util.AttributeSet
import android.view.View
import app.util.StatusBarUtil
import app.util2.Logger

class StatusBarSizeView(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    private val tag = "StatusBarSizeView"
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // The height is read and logged on every measure pass, so it follows whatever the utility
        // reports at that time.
        val h = StatusBarUtil.getStatusBarHeight(context)
        Logger.d(tag, "onMeasure -> $h")
        setMeasuredDimension(widthMeasureSpec, MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY))
    }
}
