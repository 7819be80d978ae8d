/*
 * Turns seek bar progress into an opacity fraction and passes it to onOpacityBlock, but only while
 * enableOpacityBlock returns true. Otherwise it shows a warning toast asking the user to choose a
 * color first. The percent label follows the bar in both cases.
 */
package com.bratelio.sticker.moudle.quotes.detail.edit

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.SeekBar
import androidx.constraintlayout.widget.ConstraintLayout
import com.bratelio.sticker.R
import app.util.ToastUtils
import app.AppContext as AppContextHolder
import databinding.BgOpacityBinding

class QuotesEditBgOpacityView(
    context: Context,
    attrs: AttributeSet?
) : ConstraintLayout(context, attrs) {

    var onOpacityBlock: ((Float) -> Unit)? = null

    /**
     * A null gate counts as disabled, because null == true is false, so the toast is shown.
     */
    var enableOpacityBlock: (() -> Boolean)? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.bg_opacity, this)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        BgOpacityBinding.bind(this).apply {
            // This runs before the listener is attached, so the starting value of 50 fires neither
            // onOpacityBlock nor the toast.
            seekBar.progress = 50
            seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(
                    seekBar: SeekBar,
                    progress: Int,
                    fromUser: Boolean
                ) {
                    // fromUser is not checked, so progress set from code also goes through this
                    // gate.
                    if (enableOpacityBlock?.invoke() == true) {
                        // Progress 50 becomes 0.5f, so the fraction scales directly with progress.
                        onOpacityBlock?.invoke(progress * 0.01f)
                    } else {
                        ToastUtils.showIconToast(
                            AppContextHolder.getContext(),
                            R.drawable.ic_toast_warning,
                            R.string.quotes_tip_please_choose_color
                        )
                    }
                    percentText.text = "$progress%"
                }

                override fun onStartTrackingTouch(seekBar: SeekBar?) {
                }

                override fun onStopTrackingTouch(seekBar: SeekBar?) {

                }

            })
        }
    }
}
