package ui.indicator

import android.animation.TimeInterpolator
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PointF

/**
 * 绘制指示器
 */
interface IndicatorEffect {
    /**
     * 绘制动画时间
     */
    val duration: Long
    /**
     * 动画插值器
     */
    val interpolator: TimeInterpolator
    /**
     * 绘制
     * @param canvas 画布
     * @param point 绘制的位置
     * @param fraction 百分比，绘制的大小会从0-1变化，用于绘制片段效果；非动画效果可始终为1
     * @param paint 画笔
     */
    fun draw(canvas: Canvas, point: PointF, fraction: Float, paint: Paint)
}
