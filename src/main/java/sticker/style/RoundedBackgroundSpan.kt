/*
 * Paints a rounded background box behind each line of a TextView's text and joins consecutive
 * boxes into one outline. The constructor sets the background paint and the text colour from the
 * BackgroundColor and picks left, right or centred placement from the gravity. drawLeadingMargin
 * is called per line. The line at offset 0 gets a plain rounded rectangle, and each later line
 * draws a path linking it to the box stored in the last* fields by the previous call. Lines must
 * therefore be drawn top to bottom on one instance.
 */
package sticker.style

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.text.Layout
import android.text.style.LeadingMarginSpan
import android.view.Gravity
import android.widget.TextView
import androidx.core.view.GravityCompat
import app.util2.Logger
import kotlin.math.abs
import kotlin.math.min

class RoundedBackgroundSpan(inputText: TextView, gravity : Int, layoutDirection : Int,
                            backgroundColor : BackgroundColor,
                            private val width: Int, private val height: Int, private val cornerRadius: Float) :
    LeadingMarginSpan.LeadingMarginSpan2 {

    /**
     * 0 matches neither LEFT_MODE nor RIGHT_MODE, so the centred coordinates computed in
     * drawLeadingMargin are kept.
     */
    private var defaultMode = 0
    private val tag = "Rounded_3"
    private val rect = RectF()
    private val paint = Paint()
    private val path = Path()
    /**
     * Edges of the previously drawn line's box, used to join the next line to it; they stay -1
     * until a line is drawn.
     */
    private var lastTextWidth = -1f
    private var lastLeft = -1f
    private var lastRight = -1f
    private var lastBottom = -1f
    private var lastTop = -1f

    private val LEFT_MODE = 1
    private val RIGHT_MODE = 2

    private var alignMode = RIGHT_MODE


    init {
        // For a gradient the same shader goes on the background paint and the text paint, and the
        // text colour is made transparent so the glyphs are filled by the shader instead of a flat
        // colour.
        if (backgroundColor.isGradient()) {
            paint.color = Color.BLACK
            paint.shader = backgroundColor.createShader(width, height)

            // 重设text
            inputText.setTextColor(Color.TRANSPARENT)
            inputText.paint.shader = backgroundColor.createShader(width, height)
        } else {
            val color = backgroundColor.solidColor()
            paint.color = color
            paint.shader = null
            inputText.setTextColor(color)
            inputText.paint.shader = null
        }

        // START and END are first resolved to LEFT or RIGHT using the layout direction; a missing
        // horizontal gravity falls to LEFT_MODE.
        when (GravityCompat.getAbsoluteGravity(gravity, layoutDirection) and Gravity.HORIZONTAL_GRAVITY_MASK) {
            Gravity.RIGHT -> {
                alignMode = RIGHT_MODE
            }
            Gravity.CENTER_HORIZONTAL -> {
                alignMode = defaultMode
            }
            else -> {
                alignMode = LEFT_MODE
            }
        }
    }

    override fun drawLeadingMargin(
        c: Canvas,
        p: Paint,
        x: Int,
        dir: Int,
        top: Int,
        baseline: Int,
        bottom: Int,
        text: CharSequence,
        start: Int,
        end: Int,
        first: Boolean,
        layout: Layout
    ) {

        Logger.debug(tag, "drawLeadingMargin : $text, ($start-$end) -> $first : ${width}x${height}")
        Logger.debug(tag, "drawLeadingMargin : x:$x, dir:$dir, top:$top, bottom:$bottom, layout:$layout")

        // 文本宽度
        val textWidth = p.measureText(text, start, end) + cornerRadius * 2

        // 描述文本框的原点
        var a = (width - textWidth) / 2f
        // Centred by default: with width 300, a measured line of 100 and cornerRadius 10,
        // textWidth is 120 and the box spans 90 to 210; left mode gives 0 to 120, right mode 180
        // to 300.
        var b = a + textWidth

        when (alignMode) {
            LEFT_MODE -> {
                a = 0f
                b = textWidth
            }

            RIGHT_MODE -> {
                a = width - textWidth
                b = width.toFloat()
            }
        }

        rect.set(a, top.toFloat(), b, bottom.toFloat())

        // start is an offset into the whole text, so only the line beginning at offset 0 is drawn
        // as a standalone rectangle.
        if (start == 0) {
            // 第一行
            c.drawRoundRect(rect, cornerRadius, cornerRadius, paint)
        } else {

            path.reset()

            // 绘制文本框边界：上一行左侧 -> 本行左上角 -> 左下角 -> 右下角 -> 右上角 -> 上一行右侧，再回到起点
            val d = (textWidth - lastTextWidth)
            val e = -Math.signum(d) * min(cornerRadius * 2, abs(d / 2)) / 2

            path.moveTo(lastLeft, lastBottom - cornerRadius)

            // In left mode both boxes start at x 0, so the left edge runs straight down with no
            // flare.
            if (alignMode != LEFT_MODE) {
                path.cubicTo(lastLeft, lastBottom -  cornerRadius, lastLeft, rect.top, lastLeft + e, rect.top)
                path.lineTo(rect.left - e, rect.top)
                path.cubicTo(rect.left - e, rect.top, rect.left, rect.top, rect.left, rect.top + cornerRadius)
            } else {
                path.lineTo(rect.left, rect.top + cornerRadius)
            }

            path.lineTo(rect.left, rect.bottom - cornerRadius)
            path.cubicTo(rect.left, rect.bottom - cornerRadius, rect.left, rect.bottom, rect.left + cornerRadius, rect.bottom)

            path.lineTo(rect.right - cornerRadius, rect.bottom)
            path.cubicTo(rect.right - cornerRadius, rect.bottom, rect.right, rect.bottom, rect.right, rect.bottom - cornerRadius)

            path.lineTo(rect.right, rect.top +  cornerRadius)

            // In right mode both boxes end at width, so the right edge runs straight up with no
            // flare.
            if (alignMode != RIGHT_MODE) {
                path.cubicTo(rect.right, rect.top + cornerRadius, rect.right, rect.top, rect.right + e, rect.top)
                path.lineTo(lastRight - e, rect.top)
                path.cubicTo(lastRight - e, rect.top, lastRight, rect.top, lastRight, lastBottom - cornerRadius)
            } else {
                path.lineTo(lastRight, lastBottom -  cornerRadius)
            }

            // The outline closes back along the previous line's bottom edge. When that bottom
            // equals this top, the path paints over the previous box's rounded bottom corners and
            // the two boxes merge.
            path.cubicTo(lastRight, lastBottom -  cornerRadius, lastRight, lastBottom, lastRight - cornerRadius, lastBottom)
            path.lineTo(lastLeft + cornerRadius, lastBottom)
            path.cubicTo(lastLeft + cornerRadius, lastBottom, lastLeft, lastBottom, lastLeft, rect.top - cornerRadius)

            c.drawPath(path, paint)

        }
        // Saved so the next call can join its line to this one.
        lastTextWidth = textWidth
        lastLeft = rect.left
        lastRight = rect.right
        lastBottom = rect.bottom
        lastTop = rect.top

    }

    override fun getLeadingMargin(first: Boolean): Int {
        //requested space for this leading margin
        return (cornerRadius * 2).toInt()
    }

    override fun getLeadingMarginLineCount(): Int {
        // Int.MAX_VALUE makes the first-line margin apply to every line of the paragraph.
        return Int.MAX_VALUE
    }


}
