/*
 * A plain View whose measured dimensions are set from the status bar height that StatusBarUtil
 * reports, which is looked up and logged on each measure pass.
 */
package com.bratelio.sticker.moudle.main.mine.v3

import android.content.Context
import android.util.AttributeSet
import android.view.View
import app.util2.Logger
import app.util.StatusBarUtil

class StatusBarSizeView(context: Context, set: AttributeSet?) : View(context, set) {
    private val tag = "StatusBarSizeView"

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // This value is not cached, so every layout pass uses whatever StatusBarUtil returns at
        // that moment.
        val statuBarHeight = StatusBarUtil.getStatusBarHeight(context)
        Logger.log(tag, "onMeasure -> $statuBarHeight")
        setMeasuredDimension(widthMeasureSpec, MeasureSpec.makeMeasureSpec(statuBarHeight, MeasureSpec.EXACTLY))
    }
}
