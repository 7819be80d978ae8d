/*
 * Shows a centered dialog with no title and two buttons, cancel and block, built from a view
 * binding that lives only between onCreateView and onDestroyView. Click listeners are attached in
 * onViewCreated, once the binding exists. Either button closes the dialog, but only the block
 * button then runs the callback set through setDismissCallback.
 */
package app.user2

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.fragment.app.DialogFragment
import app.binding.DialogUserBlockConfirmBinding

class ActionDialogFragment : DialogFragment() {
    private var dismissCallback: (() -> Unit)? = null

    private var binding: DialogUserBlockConfirmBinding? = null

    private fun bindClickListeners() {
        binding?.let { it ->
            it.cancelBtn.setOnClickListener(::onCancelClick)
            it.blockBtn.setOnClickListener(::onConfirmClick)
        }
    }

    private fun onCancelClick(v: View) {
        dismissAllowingStateLoss()
    }

    private fun onConfirmClick(v: View) {
        dismissAllowingStateLoss()
        // This runs after the dismiss request, so the callback sees a dialog that is already
        // closing; cancel never reaches it.
        dismissCallback?.invoke()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, state: Bundle?): View? {
        // These window changes happen here, before the dialog gets its content view.
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        DialogUserBlockConfirmBinding.inflate(inflater, container, false).also { binding = it }

        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onResume() {
        super.onResume()

        // Sizing is redone on every resume: the dialog takes the full width and is only as tall as
        // its content.
        dialog?.window?.let {
            val windowAttrs = it.attributes

            windowAttrs.width = ViewGroup.LayoutParams.MATCH_PARENT
            windowAttrs.height = ViewGroup.LayoutParams.WRAP_CONTENT
            windowAttrs.gravity = Gravity.CENTER
            it.attributes = windowAttrs
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        bindClickListeners()
    }

    fun setDismissCallback(callback: (() -> Unit)?) {
        this.dismissCallback = callback
    }
}
