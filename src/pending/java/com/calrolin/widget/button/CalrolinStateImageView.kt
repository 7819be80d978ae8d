/*
 * An image view whose state handling lives in ImageStateHelper: the constructor passes the XML
 * attributes to the helper and then sets it up, and each layout pass is forwarded to it.
 */
package com.calrolin.widget.button

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import com.calrolin.uikit.R
import stateview.ImageStateHelper

open class CalrolinStateImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {
    /**
     * Declared before the init block, so it already exists when that block runs.
     */
    private val stateHelper = ImageStateHelper(this)

    init {
        // 读取XML属性
        attrs?.let {
            val array = context.obtainStyledAttributes(it, R.styleable.CalrolinStateImageView)
            stateHelper.applyAttributes(array)
            // Recycled as soon as applyAttributes returns, so the helper must read every value it
            // needs during that call.
            array.recycle()
        }

        // 初始化状态
        stateHelper.setup()
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        stateHelper.onLayout(changed, left, top, right, bottom)
    }
}
