/*
 * A ConstraintLayout that hands rounded-card drawing, corner radius and aspect ratio to
 * CardLayoutHelper, which reads its settings from the XML attributes at construction.
 */
package com.calrolin.widget.cardlayout

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout
import cardview.CardLayoutHelper

/**
 * 基于约束布局的圆角布局。
 * - 可设置圆角半径，并可根据宽高比动态调整高度
 */
class CardConstraintLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private val cardHelper = CardLayoutHelper(this)

    init {
        cardHelper.setup(context, attrs)
        cardHelper.refresh()
    }

    /** 绘制后交给辅助类绘制卡片效果 */
    override fun draw(canvas: Canvas) {
        super.draw(canvas)
        // Because this runs after super.draw, the card effect paints over the children, not
        // beneath them.
        cardHelper.drawCard(canvas)
    }

    /** 根据宽高比设置布局的测量尺寸 */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val ar = cardHelper.aspectRatio
        if (ar > 0) {
            val width = measuredWidth
            // Height follows the measured width: a width of 300 with ratio 1.5 gives 200, and any
            // fraction is truncated.
            val height = (width / ar).toInt()
            // The second pass fixes both sizes exactly, so the children are laid out at the
            // derived height; a ratio of zero or below keeps the first measurement.
            super.onMeasure(
                MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
            )
        }
    }

    /** 将新尺寸通知辅助类 */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        cardHelper.onSizeChanged(w, h)
        super.onSizeChanged(w, h, oldw, oldh)
    }

    /** 设置圆角半径 */
    fun setRadius(cornerRadius: Float){
        cardHelper.setRadius(cornerRadius)
    }
}
