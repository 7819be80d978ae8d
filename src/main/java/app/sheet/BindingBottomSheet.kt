/*
 * Base bottom sheet that applies its dialog theme in onCreate and shows a subclass-supplied view
 * binding as its content.
 */
package app.sheet

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.style.sticker.R

abstract class BindingBottomSheet<T> : BottomSheetDialogFragment() {

    /**
     * Set only in onCreateView and never cleared here, so it stays null until the view is first
     * created.
     */
    protected var binding: T? = null
        private set

    abstract fun inflateBinding(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): T

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.StickerBookmarkDialogTheme)
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        binding = inflateBinding(inflater, container, savedInstanceState)
        // The cast requires T to be a ViewBinding; any other type throws ClassCastException here.
        return (binding as ViewBinding).root
    }
}
