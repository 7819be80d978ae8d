/*
 * Builds a horizontal row of font choices from ColorPalette.fontItems, each a fixed 82x36dp item
 * whose label uses that font, and reports the chosen font resource through onTextFontSelectBlock.
 * As with alignment, init inflates the layout and onFinishInflate fills fontParent, selecting the
 * item at ColorPalette.selectedFontIndex. A tap finds the item's child position, moves the
 * selection there, logs the font's analytics name and invokes the callback.
 */
package com.bratelio.sticker.moudle.quotes.detail.edit

import app.analytics3.Analytics
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.HorizontalScrollView
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.children
import com.bratelio.sticker.R
import databinding.FontViewBinding
import textstyle.ColorPalette
import com.calrolin.common.utils.IoUtils

class QuotesEditTextFontView(context: Context?, attrs: AttributeSet?)  : HorizontalScrollView(context, attrs) {

    var onTextFontSelectBlock: ((Int)->Unit)? = null
    init {
        LayoutInflater.from(this.context).inflate(R.layout.view_quotes_text_edit_font, this)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        val binding = FontViewBinding.bind(this)


        ColorPalette.fontItems.forEachIndexed { index, textFontItem ->
            val alignItemView = LayoutInflater.from(context).inflate(R.layout.view_quotes_text_edit_alignment_item, null)
            alignItemView.isSelected = index == ColorPalette.selectedFontIndex
            val alignItemText = alignItemView.findViewById<TextView>(R.id.text)
            // The first item gets a 15dp left margin and each later one 12dp. Unlike the alignment
            // row, the item size is fixed rather than wrapping its content.
            val leftMargin = if (index == 0) IoUtils.dp(15f) else IoUtils.dp(12f)
            val lp = ViewGroup.MarginLayoutParams(IoUtils.dp(82f), IoUtils.dp(36f))
            lp.leftMargin = leftMargin
            // The item reuses the alignment item layout. Only its typeface is changed here; no
            // text or padding is set.
            alignItemView.findViewById<TextView>(R.id.text).typeface = ResourcesCompat.getFont(context, textFontItem.fontRes)
            alignItemView.setOnClickListener {
                val index = binding.fontParent.children.indexOfFirst { it == alignItemView }
                if(index == -1){
                    return@setOnClickListener
                }
                binding.fontParent.children.forEachIndexed { i, view ->
                    view.isSelected = index == i
                }
                // Direct indexing assumes every child position has a fontItems entry. The callback
                // below uses getOrNull with a first-item fallback instead.
                val fontName =  ColorPalette.fontItems[index].analyticsName
                Analytics.logEvent("QuotesDetail_Edit_Font_Style_Click", Analytics.singleParam("item", fontName))

                onTextFontSelectBlock?.invoke(ColorPalette.fontItems.getOrNull(index)?.fontRes ?: ColorPalette.fontItems.first().fontRes)
            }
            binding.fontParent.addView(alignItemView, lp)
        }

    }
}
