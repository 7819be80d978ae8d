/*
 * Dialog fragment that shows a DiversionPrompt. The title, subtitle, button text, link and
 * cancelability come from the prompt, while the icon, colours, sizes, fonts and backgrounds come
 * from RecoveryManager's resource ids. create attaches the prompt and listener and calls onShown
 * before the dialog is actually shown. A tap anywhere on the root offers the link to the listener
 * first. Dismissal notifies the listener and clears the dialog that RecoveryManager keeps.
 */
package app.browser

import android.content.DialogInterface
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.DialogFragment
import databinding.RecoveryDialogBinding

class RecoveryDialog : DialogFragment() {

    private lateinit var binding: RecoveryDialogBinding
    /**
     * recovery and listener are set only through create; they are plain fields, not fragment
     * arguments.
     */
    private var recovery: DiversionPrompt? = null
    private var listener: DiversionListener? = null
    /**
     * Filled from the prompt's link in onViewCreated; while it is null, a tap does nothing unless
     * the listener handles it.
     */
    private var url: String? = null

    companion object {
        fun create(
            recovery: DiversionPrompt,
            listener: DiversionListener?
        ): RecoveryDialog {
            val dialog = RecoveryDialog()
            dialog.listener = listener
            dialog.recovery = recovery
            dialog.listener?.onShown()
            return dialog
        }
    }

    private fun onRootClick(v: View) {
        // If the listener returns true, it has consumed the click; a false result or a missing
        // listener falls through to opening the browser.
        if (listener?.onLinkClicked(url) == true) return
        url?.let { BrowserLauncher.openUrl(requireContext(), it, true) }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // transparent dialog background
        dialog?.window?.setBackgroundDrawable(ColorDrawable(0x00000000))

        // binding is lateinit and assigned here, which must happen before onViewCreated reads it.
        binding = RecoveryDialogBinding.inflate(inflater)
        return binding.root
    }

    override fun onDismiss(dialog: DialogInterface) {
        listener?.onDismissed()
        // Clearing the stored instance keeps RecoveryManager.show from trying to dismiss this
        // dialog again.
        RecoveryManager.setDialog(null)
        super.onDismiss(dialog)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding.icon.setImageResource(RecoveryManager.iconRes)
        binding.root.setBackgroundDrawable(
            ContextCompat.getDrawable(requireContext(), RecoveryManager.bgDrawable)
        )
        binding.root.setOnClickListener(::onRootClick)

        binding.title.apply {
            setTextColor(ContextCompat.getColor(requireContext(), RecoveryManager.titleColor))
            // The dimension is read as whole pixels and applied with COMPLEX_UNIT_PX, so it isn't
            // scaled a second time.
            setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimensionPixelOffset(RecoveryManager.titleSize).toFloat())
            setTypeface(ResourcesCompat.getFont(requireContext(), RecoveryManager.titleFont))
        }

        binding.subtitle.apply {
            setTextColor(ContextCompat.getColor(requireContext(), RecoveryManager.bodyColor))
            setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimensionPixelOffset(RecoveryManager.bodySize).toFloat())
            setTypeface(ResourcesCompat.getFont(requireContext(), RecoveryManager.bodyFont))
        }

        binding.button.apply {
            setTextColor(ContextCompat.getColor(requireContext(), RecoveryManager.buttonColor))
            setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimensionPixelOffset(RecoveryManager.buttonSize).toFloat())
            setTypeface(ResourcesCompat.getFont(requireContext(), RecoveryManager.buttonFont))
            setBackgroundDrawable(ContextCompat.getDrawable(requireContext(), RecoveryManager.okBtnBg))
        }

        // Without a prompt, the views keep their styling but get no texts, and the dialog keeps
        // the default cancelability.
        recovery?.let {
            binding.title.text = it.title
            binding.subtitle.text = it.subtitle
            binding.button.text = it.buttonText
            url = it.link
            isCancelable = it.isCancelable
        }
    }
}
