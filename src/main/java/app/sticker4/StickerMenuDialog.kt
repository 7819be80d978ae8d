package app.sticker4

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.binding.StickerListMenuBinding
import app.sheet.BindingBottomSheet

/**
 * The "more" sheet of a sticker, a user or a bookmark: delete, share, report and block rows,
 * each shown only when its flag is set. Report and block hand the tap to the caller, which
 * decides whether the sheet closes.
 */
class StickerMenuDialog : BindingBottomSheet<StickerListMenuBinding>() {

    var onReport: (() -> Unit)? = null
    var onBlock: (() -> Unit)? = null

    companion object factory {
        fun create(
            showDelete: Boolean = false,
            showShare: Boolean = false,
            showReport: Boolean = true,
            showBlock: Boolean = true
        ): StickerMenuDialog {
            val dialog = StickerMenuDialog()
            dialog.arguments = Bundle().apply {
                putBoolean("delete", showDelete)
                putBoolean("share", showShare)
                putBoolean("report", showReport)
                putBoolean("block", showBlock)
            }
            return dialog
        }
    }

    override fun inflateBinding(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): StickerListMenuBinding {
        return StickerListMenuBinding.inflate(inflater, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val b = binding ?: return
        val args = arguments ?: Bundle()
        b.deleteBtn.visibility = if (args.getBoolean("delete")) View.VISIBLE else View.GONE
        b.shareBtn.visibility = if (args.getBoolean("share")) View.VISIBLE else View.GONE
        b.reportBtn.visibility = if (args.getBoolean("report", true)) View.VISIBLE else View.GONE
        b.blockBtn.visibility = if (args.getBoolean("block", true)) View.VISIBLE else View.GONE
        b.reportBtn.setOnClickListener {
            dismissAllowingStateLoss()
            onReport?.invoke()
        }
        b.blockBtn.setOnClickListener { onBlock?.invoke() }
    }
}
