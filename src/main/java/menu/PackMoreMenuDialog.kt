/*
 * A bottom sheet whose rows are built in code from four flags that the factory stores in the
 * arguments. Delete appears when downloaded or editable is set, report when reportable is set, and
 * block when blockable is set. The callbacks are plain fields that the caller assigns after
 * creation, so they are not kept when the fragment is recreated; a recreated menu still shows its
 * rows, but taps on them reach no callback.
 */
package menu

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.style.sticker.R

/**
 * The pack detail page's more menu when the share sheet is off: delete (a pack on the device),
 * report and block (a published pack). Each row closes the menu and calls its callback.
 */
class PackMoreMenuDialog : BottomSheetDialogFragment() {

    class Factory {
        /**
         * With all four flags false, the sheet shows an empty layout.
         */
        fun create(downloaded: Boolean, editable: Boolean, reportable: Boolean, blockable: Boolean): PackMoreMenuDialog {
            return PackMoreMenuDialog().apply {
                arguments = Bundle().apply {
                    putBoolean("downloaded", downloaded)
                    putBoolean("editable", editable)
                    putBoolean("reportable", reportable)
                    putBoolean("blockable", blockable)
                }
            }
        }
    }

    companion object {
        @JvmField
        val factory = Factory()
    }

    var onFirstClick: (() -> Unit)? = null
    var onSecondClick: (() -> Unit)? = null
    var onBlockClick: (() -> Unit)? = null
    var onDismissed: (() -> Unit)? = null

    /**
     * onDismissed runs on every dismissal, including the one that each row's tap starts.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        onDismissed?.invoke()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Missing arguments read as all four flags being false.
        val args = arguments ?: Bundle()
        val list = LinearLayout(requireContext()).apply { orientation = LinearLayout.VERTICAL }
        if (args.getBoolean("downloaded") || args.getBoolean("editable")) {
            list.addView(row(R.string.pack_menu_delete) { onFirstClick?.invoke() })
        }
        if (args.getBoolean("reportable")) {
            list.addView(row(R.string.pack_menu_report) { onSecondClick?.invoke() })
        }
        if (args.getBoolean("blockable")) {
            list.addView(row(R.string.pack_menu_block) { onBlockClick?.invoke() })
        }
        return list
    }

    private fun row(textRes: Int, action: () -> Unit): View =
        TextView(requireContext()).apply {
            setText(textRes)
            // These values are raw pixels, not dp, so the row size changes with screen density.
            setPadding(48, 36, 48, 36)
            setOnClickListener {
                // The sheet is closed before the row's action is called. Allowing state loss lets
                // a tap close it even after the host's state was saved.
                dismissAllowingStateLoss()
                action()
            }
        }
}
