/*
 * Shows a bottom sheet with a Compose panel for naming and adding a new sticker pack, and reports
 * the outcome to the caller through optional callbacks. The static show sets the sheet's public
 * fields before showing it, and onCreateView reads them when it builds the panel. Submit, back,
 * cancel and any other dismissal all end in dismiss or cancel handling. The callbackHandled flag
 * makes sure onBackCallback runs at most once per close. The back key does not close the sheet; on
 * key release it posts an "activityNeedFinish" fragment result for the host.
 */
package app.createpack

import android.content.DialogInterface
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.material.MaterialTheme
import androidx.compose.ui.platform.ComposeView
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.setFragmentResult
import analytics2.EventTracker
import app.util2.Logger
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.style.sticker.R

/**
 * Bottom sheet for creating a new sticker pack. The caller just needs to show it.
 */
class CreatePackSheetDialogFragment : BottomSheetDialogFragment() {

    companion object Launcher {

        /**
         * Builds a fresh sheet and sets its fields before show, because onCreateView reads portal
         * and enabled, and enabled becomes the panel's isCreate flag.
         */
        fun show(
            fragmentManager: FragmentManager,
            portal: String,
            enabled: Boolean = true,
            onAddCallback: ((isLabel: Boolean, name: String) -> Unit)? = null,
            onBackCallback: (() -> Unit)? = null
        ) {
            val sheet = CreatePackSheetDialogFragment()
            sheet.portal = portal
            sheet.onAddCallback = onAddCallback
            sheet.onBackCallback = onBackCallback
            sheet.enabled = enabled
            sheet.show(fragmentManager, null)
        }

        // The back key asks the host activity to finish instead of closing the sheet.
        private fun handleBackKey(
            fragment: CreatePackSheetDialogFragment,
            dialog: DialogInterface,
            keyCode: Int,
            event: KeyEvent
        ): Boolean {
            // Both the down and the up event of the back key are consumed, so the dialog never
            // cancels on back, but only the up event posts the result, so one press posts it once.
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (event.action == KeyEvent.ACTION_UP) fragment.setFragmentResult(
                    "activityNeedFinish",
                    bundleOf("needFinish" to "")
                )
                return true
            }
            // Any other key returns false and keeps the dialog's default handling.
            return false
        }
    }

    var onAddCallback: ((isLabel: Boolean, name: String) -> Unit)? = null
    var onBackCallback: (() -> Unit)? = null
    var portal: String? = null
    var enabled = true
    /**
     * Set by whichever path has already invoked a callback, so the onDismiss that follows does not
     * call onBackCallback a second time.
     */
    private var callbackHandled = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.CreatePackDialogTheme)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The show event is logged only when a portal was given, and again each time the view is
        // rebuilt.
        portal?.let {
            EventTracker.logEventWithParams(
                "MakePack_NewPack_Dlg_Show",
                hashMapOf("portal" to it)
            )
        }

        return ComposeView(requireContext()).apply {
            setContent {
                MaterialTheme {
                    CreatePackCreatePanel(
                        isCreate = enabled,
                        onSubmit = { isLabel, name ->
                            portal?.let {
                                EventTracker.logEventWithParams(
                                    "MakePack_NewPack_Add_Click",
                                    hashMapOf("portal" to it)
                                )
                            }
                            callbackHandled = true
                            onAddCallback?.invoke(isLabel, name)
                            dismiss()
                        },
                        onBack = {
                            EventTracker.sendEvent("MakePack_NewPack_Back_Click")
                            callbackHandled = true
                            onBackCallback?.invoke()
                            dismiss()
                        }
                    )
                }
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // The listener is attached in onStart, once the dialog exists, and it overrides the
        // default back-to-cancel behaviour.
        dialog?.setOnKeyListener { dialog, keyCode, event ->
            handleBackKey(this, dialog, keyCode, event)
        }

    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        Logger.log("CreatePackSheetDialogFr", "onCancel: ")
        // A cancel, such as a tap outside or a swipe down, counts as going back; onDismiss runs
        // after it, and the flag stops a second call.
        callbackHandled = true
        onBackCallback?.invoke()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // This covers dismissals that went through neither the panel buttons nor cancel.
        if (!callbackHandled) onBackCallback?.invoke()
    }

}
