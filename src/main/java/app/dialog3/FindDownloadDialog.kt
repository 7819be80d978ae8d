/*
 * Shows a bottom sheet that explains where a downloaded pack or sticker can be found and offers to
 * open an image viewer. show() stores the isPack and portal values in the fragment arguments, logs
 * the open event and shows the sheet. onCreateView reads those arguments back to pick the title
 * and wire the buttons. onStart makes the sheet wrap its content and, after layout, sets the peek
 * height to the measured content height so that the whole sheet shows at once.
 */
package app.dialog3

import analytics2.EventTracker
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.FragmentManager
import app.binding.FindDownloadBinding
import app.util2.Logger
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.style.sticker.R
import event.EventBus
import event.RefreshEvent

/**
 * Bottom sheet dialog: how to find sticker/pack.
 */
class FindDownloadDialog : BottomSheetDialogFragment() {

    override fun getTheme(): Int {
        return R.style.AppBottomSheetDialogTheme
    }

    /**
     * Copied from the arguments in onCreateView. It is used only as the analytics portal
     * parameter, and is sent as an empty string when absent.
     */
    private var portal: String? = null
    private var binding: FindDownloadBinding? = null

    companion object {
        fun show(
            fragmentManager: FragmentManager,
            isPack: Boolean,
            portal: String,
        ) {
            val dialog = FindDownloadDialog()
            val args = Bundle()
            // These keys must match the ones read back in onCreateView.
            args.putBoolean("is_pack", isPack)
            args.putString("portal", portal)
            dialog.arguments = args
            EventTracker.logEventWithParams("HowfindDlg_Open", hashMapOf("portal" to portal))
            dialog.show(fragmentManager, "FindDownloadDialogFragment")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FindDownloadBinding.inflate(inflater)
        portal = arguments?.getString("portal")
        // If the arguments are missing, isPack is false and the sticker title is used.
        val isPack = (arguments?.getBoolean("is_pack") ?: false)
        binding!!.title.text = getResources().getString(if (isPack) R.string.find_download else R.string.find_download_sticker)

        fun onClick(view: View) {
            val id = view.id
            when {
                (id == R.id.bg_close) || (id == R.id.ic_close) -> {
                    // The AllowingStateLoss variant avoids the exception that a plain dismiss
                    // throws once the host's state has been saved.
                    dismissAllowingStateLoss()
                }
                (id == R.id.open) -> {
                    openGallery()
                }
            }
        }

        binding!!.bgClose.setOnClickListener { onClick(it) }
        binding!!.icClose.setOnClickListener { onClick(it) }
        binding!!.open.setOnClickListener { onClick(it) }
        return binding!!.root
    }

    private fun openGallery() {
        EventTracker.logEventWithParams("HowfindDlg_Gallery", hashMapOf("portal" to (portal ?: "")))
        try {
            // The intent carries only a VIEW action and an image MIME type, with no data URI. If
            // no activity matches, startActivity throws and the catch logs the error.
            val intent = Intent()
            intent.setAction("android.intent.action.VIEW")
            intent.setType("image/*")
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            // Posted before the launch, so the event goes out even when startActivity then fails.
            EventBus.getInstance().post(RefreshEvent(900, "open_gallery"))
            startActivity(intent)
        } catch (th: Exception) {
            Logger.error("FindDownloadDialogFragment", th)
        }
        // Runs after the try, so the sheet closes whether or not the launch succeeded.
        dismissAllowingStateLoss()
    }

    override fun onStart() {
        super.onStart()
        try {
            val dialog = (
                    getDialog() as? BottomSheetDialog
                    )
            if (dialog != null) {
                val findViewById = dialog.delegate.findViewById<View>(R.id.design_bottom_sheet)
                val layoutParams = findViewById?.layoutParams
                // -2 is ViewGroup.LayoutParams.WRAP_CONTENT, so the sheet container takes the
                // height of its content.
                layoutParams?.height = -2
                val rootView = getView()
                // Posted so that it runs after layout; before measuring, measuredHeight is 0.
                rootView?.post { this.setPeekHeightToMeasured(rootView) }
            }
        } catch (th: Exception) {
            Logger.error("FindDownloadDialogFragment", th)
        }
    }

    /**
     * Expects the view's parent to be the sheet container, whose CoordinatorLayout params hold a
     * BottomSheetBehavior. A peek height equal to the content height keeps the whole content
     * visible in the collapsed state.
     */
    private fun setPeekHeightToMeasured(view: View) {
        (((view.parent as View).layoutParams as CoordinatorLayout.LayoutParams).behavior as BottomSheetBehavior<*>?)!!.setPeekHeight(view.measuredHeight)
    }
}
