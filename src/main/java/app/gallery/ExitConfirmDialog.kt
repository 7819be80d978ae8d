/*
 * Shows a confirmation dialog with cancel and discard buttons, logging a show event and each
 * button press. Both buttons close the dialog, and only discard then calls discardListener. The
 * binding is held from onCreateView until onDestroyView. The click handlers are bound in
 * onViewCreated, once the binding exists.
 */
package app.gallery

import analytics2.EventTracker
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import app.binding.ExitDialogBinding
import app.dialog.BaseDialogFragment

class ExitConfirmDialog : BaseDialogFragment() {

    private var binding: ExitDialogBinding? = null
    private val tag2 = "AnimMakerExit"
    var discardListener: (() -> Unit)? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        binding = ExitDialogBinding.inflate(inflater, container, false)
        EventTracker.logEvent("UnlockTip_Dlg_Show")
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindClickListeners()
        EventTracker.logEvent("DIYMaker_Back_Dlg_Show")
    }


    /**
     * Every dismiss, including the ones from the buttons, goes through dismissAllowingStateLoss,
     * so it does not throw after the host's state has been saved.
     */
    override fun dismiss() {
        dismissAllowingStateLoss()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    private fun bindClickListeners() {
        binding?.run {
            cancel.setOnClickListener {
                EventTracker.logEventWithParams(
                    "DIYMaker_Back_Dlg_Btn_Click",
                    mapOf("portal" to "Cancel")
                )
                this@ExitConfirmDialog.dismiss()
            }
            discard.setOnClickListener {
                EventTracker.logEventWithParams(
                    "DIYMaker_Back_Dlg_Btn_Click",
                    mapOf("portal" to "Discard")
                )
                // Dismissal is requested before discardListener runs, so the listener is called
                // with the dialog already closing.
                this@ExitConfirmDialog.dismiss()
                discardListener?.invoke()
            }
        }
    }


    companion object {
        @JvmStatic
        fun createAndShow(fragmentManager: FragmentManager): ExitConfirmDialog {
            ExitConfirmDialog().apply {
                show(fragmentManager, "AnimMakerExit")
                return this
            }
        }
    }

}
