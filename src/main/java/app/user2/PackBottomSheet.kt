/*
 * Shows a bottom sheet in AppBottomSheetDialogTheme that closes when its root view is tapped. The
 * binding lives between onCreateView and onDestroyView. Every dismissal goes through onDismiss,
 * which calls the listener set by setDismissListener.
 */
package app.user2

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.binding.UserBlockedDialogBinding
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.style.sticker.R

class PackBottomSheet : BottomSheetDialogFragment() {
    private var binding: UserBlockedDialogBinding? = null
    private var dismissListener: (()->Unit)? =null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = UserBlockedDialogBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun getTheme(): Int {
        return R.style.AppBottomSheetDialogTheme
    }

    /**
     * This runs after the base handling, for every way the sheet closes, not only the tap on the
     * root.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        dismissListener?.invoke()
    }

    /**
     * Tapping the root closes the sheet; onDismiss then runs the listener once.
     */
    private fun onDismissClicked(view: View) {
        dismiss()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.setOnClickListener(::onDismissClicked)
    }

    /**
     * Replaces any earlier listener; passing null stops the notification.
     */
    fun setDismissListener(callback: (()->Unit)?){
        dismissListener = callback
    }

}
