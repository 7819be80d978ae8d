/*
 * Shows the palette colors as a horizontal list that starts with the palette's default index
 * selected, and reports the clicked color value through onSolidSelectBlock. The selection is kept
 * in the selected flag of each ColorItem, which the click callback moves from the old position to
 * the new one.
 */
package com.bratelio.sticker.moudle.quotes.detail.edit

import app.util2.Logger
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import com.bratelio.sticker.R
import adapter.ColorAdapter
import adapter.ColorItem
import textstyle.ColorPalette
import databinding.BgSolidBinding

class QuotesEditBgSolidView(
    context: Context,
    attrs: AttributeSet?
) : FrameLayout(context, attrs) {

    var onSolidSelectBlock: ((Int) -> Unit)? = null

    private val logTag = "BgColorView"

    init {
        LayoutInflater.from(context).inflate(R.layout.bg_solid, this)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        BgSolidBinding.bind(this).apply {
            val palette = ColorPalette
            Logger.debug(logTag, "defSelectColor = ${palette.defaultSelectIndex()}")
            val colorAdapter = ColorAdapter().apply {
                // getOrNull turns an out-of-range index, such as a negative oldPosition, into a
                // no-op instead of a crash.
                onItemClickBlock = { position, item, oldPosition ->
                    currentList?.getOrNull(position)?.selected = true
                    currentList?.getOrNull(oldPosition)?.selected = false
                    onSolidSelectBlock?.invoke(item.color)
                }
            }

            // Each palette color becomes one item, and only the item at defaultSelectIndex starts
            // selected.
            colorAdapter.submitList(palette.colors().mapIndexed { index, color ->
                ColorItem(
                    color = color,
                    selected = index == palette.defaultSelectIndex()
                )
            })
            // The colors scroll sideways in layout order, not reversed.
            colorList.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            colorList.adapter = colorAdapter
        }
    }
}
