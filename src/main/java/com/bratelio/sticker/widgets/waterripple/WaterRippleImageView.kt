/*
 * An AppCompat image view that applies the app's water-ripple setup to itself as soon as it is
 * constructed, whether from XML or code.
 */
package com.bratelio.sticker.widgets.waterripple

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import app.extensions.setupWaterRipple

class WaterRippleImageView(context: Context, attrs: AttributeSet?) :
    AppCompatImageView(context, attrs) {
    init {
        setupWaterRipple(this)
    }
}
