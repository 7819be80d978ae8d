/*
 * Base bottom-sheet dialog that inflates a binding supplied by the subclass in onCreateView and
 * exposes it read-only to subclasses. It also holds an optional Sticker2, which callers set before
 * showing.
 */
package app.bookmark2

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import app.collection.Sticker2
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.calrolin.collection.R

abstract class BindingFragment<T> : BottomSheetDialogFragment() {

    /**
     * Null until onCreateView runs, so subclasses should read it only from onViewCreated onward.
     */
    protected var binding: T? = null
        private set
    protected var sticker: Sticker2? = null
        private set

    abstract fun createBinding(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): T

    fun setSticker(sticker: Sticker2) {
        this.sticker = sticker
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 设置对话框主题样式
        setStyle(STYLE_NORMAL, R.style.BottomSheetDialogStyle)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // T must implement ViewBinding, or the cast used to read root throws ClassCastException.
        binding = createBinding(inflater, container, savedInstanceState)
        return (binding!! as ViewBinding).root
    }
}
