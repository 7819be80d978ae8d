/*
 * The text-view counterpart: an AppCompat text view that calls setupWaterRipple on itself during
 * construction.
 */
package com.bratelio.sticker.widgets.waterripple

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import app.extensions.setupWaterRipple

class WaterRippleTextView(context: Context, attrs: AttributeSet?):
    AppCompatTextView(context, attrs){
    init {
        setupWaterRipple(this)
    }
}
