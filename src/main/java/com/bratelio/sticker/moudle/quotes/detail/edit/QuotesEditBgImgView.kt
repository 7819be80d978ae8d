/*
 * Shows a pick-image button that logs an analytics event on each tap and then hands the tap to
 * onPickBlock.
 */
package com.bratelio.sticker.moudle.quotes.detail.edit

import app.analytics3.Analytics
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.bratelio.sticker.R
import databinding.BgImgBinding

class QuotesEditBgImgView(
    context: Context,
    attrs: AttributeSet?
) : FrameLayout(context, attrs) {


    /**
     * When this is null, a tap only logs the event.
     */
    var onPickBlock: (() -> Unit)? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.bg_img, this)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        BgImgBinding.bind(this).apply {
            pickView.setOnClickListener {
                Analytics.logEvent("QuotesDetail_Edit_Pickimage_Click")
                onPickBlock?.invoke()
            }
        }
    }
}
