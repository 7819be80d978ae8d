/*
 * Shows a centered dialog, built from the view_download_tips layout, that offers a way to close it
 * and a way to go ahead. The constructor sizes the window, createAndShow builds and shows the
 * dialog in one step, and the initViews override loads the layout and wires the four buttons.
 * Every button logs an analytics event and dismisses the dialog. Only the still button also runs
 * the onStillClick callback first.
 */
package app.dialog3

import android.content.Context
import android.view.LayoutInflater
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import analytics2.EventTracker
import app.binding.ConfirmDialogBinding
import app.dialog2.BaseDialog
import app.extensions.dpToPx
import com.style.sticker.R

class DownloadTipsDialog : BaseDialog {

    /**
     * Horizontal decor padding of 25dp with a MATCH_PARENT width makes the dialog span the screen
     * less 25dp on each side, and its height follows the content.
     */
    constructor(context: Context, themeResId: Int) : super(context, themeResId) {
        val window = getWindow()
        window?.decorView?.setPadding(dpToPx(25f), 0, dpToPx(25f), 0)
        val attributes = window?.attributes
        attributes?.width = ViewGroup.LayoutParams.MATCH_PARENT
        attributes?.height = ViewGroup.LayoutParams.WRAP_CONTENT
        window?.setAttributes(attributes)
    }

    private var binding: ConfirmDialogBinding? = null

    /**
     * Runs only from the still button, before the dialog dismisses. When it is null, that button
     * just logs the event and dismisses.
     */
    var onStillClick: (() -> Unit)? = null

    companion object {
        @JvmStatic
        fun createAndShow(context: Context): DownloadTipsDialog {
            val downloadTipsDialog = DownloadTipsDialog(context, R.style.Base_DialogTheme)
            downloadTipsDialog.show()
            return downloadTipsDialog
        }
    }

    override fun initViews() {
        configureWindow()

        val layoutInflater = LayoutInflater.from(getContext())
        binding = ConfirmDialogBinding.bind(layoutInflater.inflate(R.layout.view_download_tips, null as ViewGroup?))
        contentView = binding!!.root

        // The close icon, the close background and the sure button share one path that logs
        // DownloadTips_Close. Still logs its own event instead.
        fun onClick(view: View) {
            when (view.id) {
                (R.id.ic_close), (R.id.bg_close), (R.id.sure) -> {
                    EventTracker.logEvent("DownloadTips_Close")
                    dismiss()
                }
                (R.id.still) -> {
                    EventTracker.logEvent("DownloadTips_Still_Click")
                    onStillClick?.invoke()
                    dismiss()
                }
            }
        }

        binding!!.bgClose.setOnClickListener { onClick(it) }
        binding!!.icClose.setOnClickListener { onClick(it) }
        binding!!.sure.setOnClickListener { onClick(it) }
        binding!!.still.setOnClickListener { onClick(it) }
    }

    private fun configureWindow() {
        getWindow()?.setGravity(Gravity.CENTER)
        // With cancel turned off, the back key and outside touches leave the dialog open, so the
        // buttons are the way to close it.
        setCancelable(false)
    }
}
