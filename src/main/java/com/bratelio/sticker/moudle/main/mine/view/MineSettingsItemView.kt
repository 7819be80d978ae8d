/*
 * Inflates a settings row into this ConstraintLayout and fills its icon, name, arrow and
 * right-hand text from XML attributes. After that, setRightText can replace the right-hand text.
 */
package com.bratelio.sticker.moudle.main.mine.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import app.binding.ListItemBinding
import com.style.sticker.R

class MineSettingsItemView : ConstraintLayout {
    private var binding: ListItemBinding? = null

    constructor(context: Context, attrs: AttributeSet?) : super(
        context, attrs
    ) {
        // Passing this as the root attaches the layout's children directly to this view, which is
        // what lets the binding below bind against this.
        LayoutInflater.from(context).inflate(R.layout.view_item_settings, this)
        binding = ListItemBinding.bind(this)
        // Without attrs the row keeps whatever the layout itself defines.
        if (attrs != null) {
            val typedArray = context.obtainStyledAttributes(
                attrs,
                com.dratetia.textsticker.R.styleable.MineSettingsItemView
            )
            binding?.icon?.setImageDrawable(typedArray.getDrawable(0))
            binding?.name?.text = typedArray.getString(1)
            // Styleable entries are read by index. The arrow shows unless its attribute is set to
            // false, while the right text stays gone unless its attribute is set to true.
            binding?.next?.visibility = if (typedArray.getBoolean(3, true)) VISIBLE else GONE
            binding?.rightText?.setVisibility(if (typedArray.getBoolean(4, false)) VISIBLE else GONE)
            // The TypedArray is recycled only after every value has been read from it.
            typedArray.recycle()
        }
    }

    fun setRightText(rightText: String) {
        binding?.rightText?.text = rightText
    }
}
