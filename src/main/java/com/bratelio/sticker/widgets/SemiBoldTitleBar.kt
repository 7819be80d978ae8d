/*
 * Title bar that differs from CustomTitleBar only by returning the opensans_semibold font resource
 * as its typeface.
 */
package com.bratelio.sticker.widgets

import android.content.Context
import android.util.AttributeSet
import com.style.sticker.R

class SemiBoldTitleBar(context: Context, attrs: AttributeSet?) :
    CustomTitleBar(context, attrs) {
    override fun getTypefaceRes(): Int {
        return R.font.opensans_semibold
    }
}
