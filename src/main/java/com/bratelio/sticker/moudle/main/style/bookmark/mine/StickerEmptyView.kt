/*
 * Empty-state view that inflates view_sticker_empty into itself when constructed and exposes an
 * EmptyStateBinding over that content.
 */
package com.bratelio.sticker.moudle.main.style.bookmark.mine

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.compose.runtime.internal.StabilityInferred
import androidx.constraintlayout.widget.ConstraintLayout
import app.binding.EmptyStateBinding
import com.style.sticker.R

@StabilityInferred(parameters = 0)
class StickerEmptyView : ConstraintLayout {
    /**
     * The binding is created on first access, after the constructor has inflated the layout, so
     * bind finds the children.
     */
    private val bindingLazy : Lazy<EmptyStateBinding> = lazy { EmptyStateBinding.bind(this)}
    constructor(context: Context, set: AttributeSet?) : super(context, set) {
        LayoutInflater.from(context).inflate(R.layout.view_sticker_empty, this)
    }
    val binding: EmptyStateBinding
        get() = bindingLazy.value
}
