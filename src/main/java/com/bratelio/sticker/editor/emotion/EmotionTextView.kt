/*
 * Draws text with an outline by rendering it twice in onDraw: first filled in the normal text
 * color, then as a stroke in the configured stroke color. invalidate is ignored while the paint
 * style and text color are swapped mid-draw, because setTextColor would otherwise schedule another
 * redraw.
 */
package com.bratelio.sticker.editor.emotion

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.text.TextPaint
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatTextView

class EmotionTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatTextView(context, attrs) {
    private var strokeWidth = 0f
    private var strokeColor = 0
    // Set while onDraw swaps paint style and text color, so those changes don't trigger a redraw
    private var drawingStroke = false
    override fun invalidate() {
        if (drawingStroke) {
            return
        }
        super.invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        // A stroke width of zero or less skips the outline pass and draws the text once,
        // unchanged.
        if (strokeWidth > 0f) {
            drawingStroke = true
            val paint: TextPaint = getPaint()
            paint.style = Paint.Style.FILL
            super.onDraw(canvas)
            val oldColor = currentTextColor
            paint.style = Paint.Style.STROKE
            paint.strokeWidth = strokeWidth
            // The stroke pass goes through setTextColor rather than the paint alone, so the color
            // must be restored afterwards.
            setTextColor(strokeColor)
            super.onDraw(canvas)
            setTextColor(oldColor)
            drawingStroke = false
        } else {
            super.onDraw(canvas)
        }
    }

    fun setStrokeColor(strokeColor: Int) {
        this.strokeColor = strokeColor
    }

    fun setStrokeWidth(strokeWidth: Float) {
        this.strokeWidth = strokeWidth
    }

}
