/*
 * Shows ColorPalette.colors as a horizontal RecyclerView list and reports the tapped color through
 * onColorSelectBlock. The layout is inflated in init and wired in onFinishInflate. Each color
 * becomes a ColorItem that starts selected only when its index equals
 * ColorPalette.selectedColorIndex.
 */
package com.bratelio.sticker.moudle.quotes.detail.edit

import adapter.ColorAdapter
import adapter.ColorItem
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import com.bratelio.sticker.R
import databinding.BgSolidBinding
import app.util2.Logger
import textstyle.ColorPalette

class QuotesEditTextColorView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs){

    private val tag = "TextColorView"
    var onColorSelectBlock: ((Int)->Unit)? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.view_quotes_text_edit_solid_color, this)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        val binding = BgSolidBinding.bind(this)

        Logger.logd(tag, "defSelectColor = ${ColorPalette.selectedColorIndex}")
        val adapter = ColorAdapter()
        adapter.setOnItemClick{ position, item, lastPosition ->
            adapter.items?.getOrNull(position)?.selected = true
            adapter.items?.getOrNull(lastPosition)?.selected = false
            onColorSelectBlock?.invoke(item.color)
        }
        adapter.items = ColorPalette.colors.mapIndexed { index, colorInt ->
            ColorItem(color = colorInt, selected = index == ColorPalette.selectedColorIndex)
        }
        binding.colorList.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        binding.colorList.adapter = adapter
    }
}
