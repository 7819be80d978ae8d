/*
 * Draws a circle at the given point whose radius grows with the animation fraction, producing a
 * growing-dot indicator. Duration and interpolator default to 500 ms with a decelerating curve.
 */
package ui.indicator

import android.animation.TimeInterpolator
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PointF
import android.view.animation.DecelerateInterpolator
import java.util.concurrent.TimeUnit

/**
 * 绘制圆形
 * @param radius 圆半径
 * @param duration 一次位置切换动画的总持续时间
 * @param interpolator 动画插值器
 */
class CircleIndicatorEffect(
    private val radius: Float,
    override val duration: Long = DEFAULT_DURATION,
    override val interpolator: TimeInterpolator = DEFAULT_INTERPOLATOR
) :
    IndicatorEffect {
    override fun draw(canvas: Canvas, point: PointF, fraction: Float, paint: Paint) {
        // The radius scales linearly with fraction; for example, radius 20 at fraction 0.5 draws a
        // circle of radius 10, and fraction 0 draws nothing visible.
        canvas.drawCircle(point.x, point.y, radius * fraction, paint)
    }

    companion object {
        /**
         * Converting milliseconds to milliseconds is the identity, so this is simply 500.
         */
        private val DEFAULT_DURATION = TimeUnit.MILLISECONDS.toMillis(500)
        private val DEFAULT_INTERPOLATOR = DecelerateInterpolator(2f)
    }
}
