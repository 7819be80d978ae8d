/*
 * Bottom sheet base class that opens fully expanded at full screen height instead of the default
 * partial peek. The height and state are applied in the dialog's show listener because the sheet
 * view is only looked up and sized once the dialog is showing.
 */
package app.profile.edit

import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.calrolin.common.utils.IoUtils
import com.style.sticker.R

open class ExpandedBottomSheetFragment : BottomSheetDialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        
        // Set state to expanded after dialog is shown
        dialog.setOnShowListener { dialogInterface ->
            val bottomSheetDialog = dialogInterface as BottomSheetDialog
            expandSheet(bottomSheetDialog)
        }
        
        return dialog
    }

    private fun expandSheet(bottomSheetDialog: BottomSheetDialog) {
        // Looks up the Material bottom sheet container by its library id; the cast fails if the
        // layout does not provide that view.
        val bottomSheet = bottomSheetDialog.findViewById<View>(R.id.design_bottom_sheet) as FrameLayout
        // Set dialog height to full screen
        val behavior = BottomSheetBehavior.from(bottomSheet)
        val layoutParams = bottomSheet.layoutParams
        // Gives the sheet the whole screen height so the expanded state fills the screen.
        layoutParams.height = IoUtils.screenHeight(context)
        bottomSheet.layoutParams = layoutParams

        behavior.state = BottomSheetBehavior.STATE_EXPANDED
    }
}
