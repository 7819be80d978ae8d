/*
 * Draws a rounded rectangle centred on the given point whose width and height scale with the
 * animation fraction. The corner radius stays fixed. Duration and interpolator default to 500 ms
 * with a decelerating curve.
 */
package ui.indicator

import android.animation.TimeInterpolator
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.RectF
import android.view.animation.DecelerateInterpolator
import java.util.concurrent.TimeUnit

/**
 * 绘制圆角矩形
 * @param height 高度
 * @param width  宽度
 * @param radius 圆角半径
 * @param duration 一次位置切换动画的总持续时间
 * @param interpolator 动画插值器
 */
class RoundRectIndicatorEffect(
    private val height: Float,
    private val width: Float,
    private val radius: Float,
    override val duration: Long = DEFAULT_DURATION,
    override val interpolator: TimeInterpolator = DEFAULT_INTERPOLATOR
) : IndicatorEffect {
    /**
     * Half-extents scale with fraction around the centre. For example, width 40 and height 10 at
     * fraction 0.5 about (100, 50) give left 90, top 47.5, right 110 and bottom 52.5.
     */
    override fun draw(canvas: Canvas, point: PointF, fraction: Float, paint: Paint) {
        //片段中长
        val fractionWidth = width / 2 * fraction
        //片段中高
        val fractionHeight = height / 2 * fraction
        val rectF = RectF(
            point.x - fractionWidth, point.y - fractionHeight,
            point.x + fractionWidth, point.y + fractionHeight
        )
        // The corner radius does not scale with fraction, so at small fractions it can exceed the
        // rectangle's half-size.
        canvas.drawRoundRect(rectF, radius, radius, paint)
    }

    companion object {
        /**
         * Converting milliseconds to milliseconds is the identity, so this is simply 500.
         */
        private val DEFAULT_DURATION = TimeUnit.MILLISECONDS.toMillis(500)
        private val DEFAULT_INTERPOLATOR = DecelerateInterpolator(2f)
    }
}
