/*
 * Shows a full-width, centred confirmation dialog with a cancel button and a confirm button. The
 * view binding exists only between onCreateView and onDestroyView, and click handlers are attached
 * in onViewCreated once it is set. The confirm callback is held only in a field, so a fragment the
 * system recreates has no callback until setOnConfirmListener is called again.
 */
package app.talraro

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.fragment.app.DialogFragment
import app.binding.DialogDeleteConfirmAlertBinding

class ConfirmDialogFragment : DialogFragment() {
    private var binding: DialogDeleteConfirmAlertBinding? = null
    private var onConfirm: (() -> Unit)? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The title is dropped and the window made transparent here, before the dialog's content
        // view is set, so only the layout's own background shows.
        dialog?.apply {
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
        binding = DialogDeleteConfirmAlertBinding.inflate(inflater,container,false)
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the binding stops the fragment from keeping destroyed views alive.
        binding = null
    }

    override fun onResume() {
        super.onResume()
        // The width and gravity are applied on every resume, when the dialog window surely exists.
        dialog?.window?.let { window ->
            val params = window.attributes
            params.width = ViewGroup.LayoutParams.MATCH_PARENT
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT
            params.gravity = Gravity.CENTER
            window.attributes = params
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupClickListeners()
    }

    private fun setupClickListeners() {
        binding?.apply {
            cancelBtn.setOnClickListener {
                dismissAllowingStateLoss()
            }
            blockBtn.setOnClickListener {
                // The dialog is dismissed before the callback runs. dismissAllowingStateLoss does
                // not throw if state has already been saved.
                dismissAllowingStateLoss()
                onConfirm?.invoke()
            }
        }
    }

    fun setOnConfirmListener(listener: (() -> Unit)?) {
        this.onConfirm = listener
    }
}
