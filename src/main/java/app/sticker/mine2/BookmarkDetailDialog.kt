/*
 * A full-screen dialog without a title asks the user to confirm a delete, logs that it opened, and
 * passes the choice back through two optional callbacks. Callers register the callbacks with
 * setOnConfirm and setOnCancel before showing the dialog. Each button runs its callback, if one is
 * set, and then dismisses the dialog.
 */
package app.sticker.mine2

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import analytics2.EventTracker
import app.binding.DelCollectBinding
import app.dialog.BaseDialogFragment
import com.style.sticker.R

class BookmarkDetailDialog : BaseDialogFragment() {
    private var onConfirm: (() -> Unit)? = null
    private var onCancel: (() -> Unit)? = null

    /**
     * Inflated once on first access, so the view returned by onCreateView is the same one whose
     * buttons get listeners in onViewCreated.
     */
    private val binding: DelCollectBinding by lazy {
        DelCollectBinding.inflate(layoutInflater)
    }
    private val logTag: String = "BookmarkDetail"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(androidx.fragment.app.DialogFragment.STYLE_NO_TITLE, R.style.Fullscreen_DialogFragment)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Logged each time the view is created, under the name BookmarkDetail_DeleteDlg_Open.
        EventTracker.logEvent(logTag + "_DeleteDlg_Open")
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.cancel.setOnClickListener(::onCancelClick)
        binding.del.setOnClickListener(::onConfirmClick)
    }

    private fun onConfirmClick(view: View) {
         // The callbacks are plain fields and are not saved in the bundle, so after the system
         // recreates the dialog they are null and a click only dismisses it.
         if( onConfirm != null) onConfirm!!()
         dismissAllowingStateLoss()
    }

    private fun onCancelClick(view: View) {
        if( onCancel != null) onCancel!!()
        dismissAllowingStateLoss()
    }

    fun setOnConfirm(onConfirm: (() -> Unit)?) {
        this.onConfirm = onConfirm
    }

    fun setOnCancel(onCancel: (() -> Unit)?) {
        this.onCancel = onCancel
    }

}
