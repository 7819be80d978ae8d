/*
 * Provides a text-size control made of a seek bar plus decrease and increase buttons, where the
 * size is always progress + 13. Dragging the bar reports the size through onTextSizeChange and
 * shows it in sizeValue. The buttons step the progress by one, and that change also runs the bar's
 * listener.
 */
package com.bratelio.sticker.moudle.quotes.detail.edit

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.SeekBar
import androidx.constraintlayout.widget.ConstraintLayout
import com.bratelio.sticker.R
import databinding.SizeViewBinding
import app.util2.Logger

class QuotesEditTextSizeView(context: Context, attrs: AttributeSet?)  : ConstraintLayout (context, attrs) {

    private val tag = "QuotesEditSize"
    var onTextSizeChange: ((Int)->Unit)? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.view_quotes_text_edit_size, this)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        val binding = SizeViewBinding.bind(this)

        // seek bar progress 0 corresponds to a text size of 13
        binding.seekBar.progress = 3
        // Progress 3 (size 16) is set before the listener is attached, so this starting value is
        // neither reported nor written to sizeValue here.
        binding.seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener{
            override fun onProgressChanged(p0: SeekBar?, progress: Int, p2: Boolean) {
                val value = progress + 13
                onTextSizeChange?.invoke(value)
                binding.sizeValue.text = value.toString()
            }

            override fun onStartTrackingTouch(p0: SeekBar?) {

            }

            override fun onStopTrackingTouch(p0: SeekBar?) {

            }

        })

        binding.decrease.setOnClickListener {
            val curProgress = binding.seekBar.progress
            Logger.logd(tag, "curProgress = $curProgress")
            // Progress 0 is the lower bound, so the smallest size is 13.
            if (curProgress <= 0) {
                return@setOnClickListener
            }
            val updateProgress = curProgress - 1
            Logger.logd(tag, "updateProgress = $updateProgress")
            binding.seekBar.progress = updateProgress
            // Stepping progress p down to p-1 gives size (p-1)+13 = p+12, so progress 3 to 2 shows
            // 15. Setting the progress also triggers onProgressChanged, which writes the same
            // value and calls onTextSizeChange.
            val displayProgress = curProgress + 12
            Logger.logd(tag, "displayProgress = $displayProgress")
            binding.sizeValue.text = displayProgress.toString()

        }

        binding.increase.setOnClickListener {
            val curProgress = binding.seekBar.progress
            // The upper bound is the bar's own max, so the largest size is max + 13.
            if (curProgress >= binding.seekBar.max) {
                return@setOnClickListener
            }
            binding.seekBar.progress = curProgress + 1
            // Progress p+1 maps to (p+1)+13 = p+14, so progress 3 shows 17.
            binding.sizeValue.text = (curProgress + 14).toString()
        }

    }

    companion object
}
