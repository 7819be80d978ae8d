/*
 * The FrameLayout counterpart of the card layout: CardLayoutHelper draws the rounded card after
 * the children, and an aspect ratio above zero turns the measured width into an exact height.
 */
package com.calrolin.widget.cardlayout

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.widget.FrameLayout
import cardview.CardLayoutHelper

/**
 * 基于 FrameLayout 的圆角卡片视图。
 *
 */
open class CardFrameLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val cardHelper = CardLayoutHelper(this)

    init {
        cardHelper.setup(context, attrs)
        cardHelper.refresh()
    }

    /** 绘制后交给辅助类绘制卡片效果 */
    override fun draw(canvas: Canvas) {
        super.draw(canvas)
        cardHelper.drawCard(canvas)
    }

    /** 根据宽高比设置测量尺寸 */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val ar = cardHelper.aspectRatio
        if (ar > 0) {
            val width = measuredWidth
            // A width of 400 with ratio 0.5 gives a height of 800, truncated to whole pixels.
            val height = (width / ar).toInt()
            super.onMeasure(
                MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
            )
        }
    }

    /** 将新尺寸通知辅助类 */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        // This runs before super.onSizeChanged, so the helper already holds the new size during
        // that call.
        cardHelper.onSizeChanged(w, h)
        super.onSizeChanged(w, h, oldw, oldh)
    }

    /** 更新宽高比并触发重新布局 */
    fun setAspectRatio(aspectRatio: Float) {
        // Equal values skip the layout pass; a changed ratio needs requestLayout because the
        // height is only derived in onMeasure.
        if (cardHelper.aspectRatio != aspectRatio) {
            cardHelper.setAspectRatio(aspectRatio)
            requestLayout()
        }
    }

    /** 设置圆角半径 */
    fun setRadius(cornerRadius: Float) {
        cardHelper.setRadius(cornerRadius)
    }
}
