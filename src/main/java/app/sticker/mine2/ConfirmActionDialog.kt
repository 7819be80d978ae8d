/*
 * A bottom sheet with two buttons reports the user's choice through optional callbacks, which
 * callers set beforehand with setOnConfirm and setOnCancel. The edit button runs onConfirm and the
 * del button runs onCancel. Either way the sheet dismisses itself after the callback, allowing
 * state loss so a click after the host has saved its state does not throw.
 */
package app.sticker.mine2

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.binding.CollectEditDialogBinding
import app.content.BaseBottomSheetDialog

class ConfirmActionDialog : BaseBottomSheetDialog() {

    /**
     * Lazily inflated, so onCreateView and onViewCreated work on the same view tree.
     */
    private val binding : CollectEditDialogBinding by lazy {
        CollectEditDialogBinding.inflate(layoutInflater)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.edit.setOnClickListener(::onConfirmClick)
        binding.del.setOnClickListener(::onCancelClick)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return binding.root
    }

    private var onConfirm: (() -> Unit)? = null
    private var onCancel: (() -> Unit)? = null

    private fun onConfirmClick(view: View) {

        onConfirm?.invoke()
        dismissAllowingStateLoss()
    }

    private fun onCancelClick(view: View) {
        onCancel?.invoke()
        dismissAllowingStateLoss()
    }

    fun setOnConfirm(onConfirm: (() -> Unit)?) {
        this.onConfirm = onConfirm
    }

    fun setOnCancel(onCancel: (() -> Unit)?) {
        this.onCancel = onCancel
    }

}
