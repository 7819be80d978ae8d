/*
 * A FrameLayout settings row that inflates its own layout and shows a label, a current value and a
 * divider.
 */
package com.bratelio.sticker.moudle.quotes.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.style.sticker.R
import databinding.ItemQuotesWidgetSettingBinding

class QuotesWidgetSettingView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    private val binding by lazy { ItemQuotesWidgetSettingBinding.bind(this) }

    init {
        LayoutInflater.from(context).inflate(R.layout.item_quotes_widget_setting, this)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
    }

    /**
     * INVISIBLE keeps the divider's space in the layout.
     */
    fun hideDivider() {
        binding.line.visibility = View.INVISIBLE
    }

    /**
     * The click callback gets the text shown in value at click time, which starts as defTitle.
     */
    fun bindItem(title: Int, defTitle: String, onItemClick: (String)->Unit) {
        binding.run {
            label.setText(title)
            value.text = defTitle
            root.setOnClickListener {
                onItemClick(value.text.toString())
            }
        }
    }
}
