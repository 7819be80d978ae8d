/*
 * Shows a confirmation dialog for deleting either a single sticker or a whole pack. The
 * companion's showDialog stores the mode and the callback before calling show. Because of that
 * order, both values are already set when onCreate checks the callback and when onViewCreated
 * binds the texts. Confirm dismisses the dialog and then runs the callback, while cancel only
 * dismisses it.
 */
package menu.more

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import analytics2.EventTracker
import app.binding.MoreMenuDeleteConfirmBinding
import app.dialog.BaseDialogFragment
import com.style.sticker.R

class DeleteConfirmDialog : BaseDialogFragment() {

    /**
     * Set in onCreateView and cleared in onDestroyView, so every use goes through a null-safe
     * call.
     */
    private var binding: MoreMenuDeleteConfirmBinding? = null
    private var onConfirm: (() -> Unit)? = null
    /**
     * A value of 0 picks the sticker texts and any other value picks the pack texts.
     */
    private var mode = 0

    private val screenName: String = "AnimMakerExit"

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        binding = MoreMenuDeleteConfirmBinding.inflate(inflater, container, false)
        // Logged on every view creation, so a recreated view logs the event again.
        EventTracker.trackEvent("UnlockTip_Dlg_Show")
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindViews()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A dialog the system restores (after a rotation, say) has lost its callback and mode, so
        // it closes rather than confirm nothing.
        if (onConfirm == null) dismiss()
    }

    fun setOnConfirm(onConfirm: (() -> Unit)?) {
        this.onConfirm = onConfirm
    }

    private fun bindViews() {
        // For example, showDialog(fm, 1, cb) takes the else branch and shows the pack title and
        // content.
        if (mode == 0) {
            binding?.title?.setText(R.string.more_menu_delete_sticker_title)
            binding?.subtitle?.setText(R.string.more_menu_delete_sticker_content)
        } else {
            binding?.title?.setText(R.string.more_menu_delete_pack_title)
            binding?.subtitle?.setText(R.string.more_menu_delete_pack_content)
        }
        binding?.cancel?.setOnClickListener { onCancelClicked(it) }
        binding?.discard?.setOnClickListener { onConfirmClicked(it) }
    }

    private fun onCancelClicked(view: View) {
        dismiss()
    }

    private fun onConfirmClicked(view: View) {
        // The dialog is dismissed first, then the callback runs; with a null callback, confirming
        // only closes the dialog.
        dismiss()
        onConfirm?.invoke()
    }

    /**
     * Every dismissal goes through the state-loss variant, so it does not throw when the host has
     * already saved its state, for example when dismissing from onCreate during a restore.
     */
    override fun dismiss() {
        dismissAllowingStateLoss()
    }

    companion object Factory {

        /**
         * show only commits a fragment transaction, so onCreate runs later with onConfirm already
         * set, and a freshly shown dialog passes the null check.
         */
        fun showDialog(
                fragmentManager: FragmentManager,
                mode: Int,
                onConfirm: (() -> Unit)?
        ): DeleteConfirmDialog {
            val dialog = DeleteConfirmDialog()
            dialog.mode = mode
            dialog.setOnConfirm(onConfirm)
            dialog.show(fragmentManager, "MoreMenuDeleteConfirm")
            return dialog
        }
    }
}
