/*
 * Builds a horizontal row of text-alignment choices from ColorPalette.alignItems and reports the
 * chosen alignment through onTextAlignSelectBlock. The layout is inflated in init, and
 * onFinishInflate then binds it and fills alignParent with one inflated item per entry. The item
 * at ColorPalette.selectedAlignIndex starts selected. A tap finds the item's position among
 * alignParent's children, moves the selection there, logs an analytics event and passes that
 * entry's alignValue to the callback.
 */
package com.bratelio.sticker.moudle.quotes.detail.edit

import app.analytics3.Analytics
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.HorizontalScrollView
import android.widget.TextView
import androidx.core.view.children
import com.bratelio.sticker.R
import databinding.AlignViewBinding
import textstyle.ColorPalette
import com.calrolin.common.utils.IoUtils

class QuotesEditTextAlignView(context: Context?, attrs: AttributeSet?)  : HorizontalScrollView(context, attrs) {

    var onTextAlignSelectBlock: ((Int)->Unit)? = null
    init {
        LayoutInflater.from(this.context).inflate(R.layout.view_quotes_text_edit_align, this)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        val binding = AlignViewBinding.bind(this)

        val verticalPadding = IoUtils.dp(8f)
        val horizontalPadding = IoUtils.dp(15f)

        ColorPalette.alignItems.forEachIndexed { index, alignItem ->
            val alignItemView = LayoutInflater.from(context).inflate(R.layout.view_quotes_text_edit_alignment_item, null)
            alignItemView.isSelected = index == ColorPalette.selectedAlignIndex
            val alignItemText = alignItemView.findViewById<TextView>(R.id.text)
            alignItemText.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding)
            // The first item gets a 15dp left margin and each later one 12dp, which spaces the
            // items apart in the row.
            val leftMargin = if (index == 0) IoUtils.dp(15f) else IoUtils.dp(12f)
            val lp = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            lp.leftMargin = leftMargin
            alignItemText.text = alignItem.label
            alignItemView.setOnClickListener {
                // The position is looked up at click time from alignParent's children rather than
                // captured from the loop. It maps to alignItems only while alignParent holds
                // exactly these items in order, and -1 means the view is no longer a child, so the
                // tap is ignored.
                val index = binding.alignParent.children.indexOfFirst { it == alignItemView }
                if(index == -1){
                    return@setOnClickListener
                }
                binding.alignParent.children.forEachIndexed { i, view ->
                    view.isSelected = index == i
                }
                val select = ColorPalette.alignItems.getOrNull(index)
                Analytics.logEvent("QuotesDetail_Edit_Align_Select_Click", Analytics.singleParam("item", select?.analyticsValue))
                // If the position has no palette entry, the first item's alignValue is sent
                // instead, so the callback always receives a value.
                onTextAlignSelectBlock?.invoke(select?.alignValue ?: ColorPalette.alignItems.first().alignValue)
            }
            binding.alignParent.addView(alignItemView, lp)
        }

    }
}
