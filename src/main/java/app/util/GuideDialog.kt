/*
 * Bottom sheet that inflates the guide layout through view binding and wires its open and close
 * buttons. Each button records its own analytics event and then dismisses the sheet, and open
 * first shows the join-group dialog. The companion's show adds the sheet under the tag GuideDlg.
 */
package app.util

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import analytics2.EventTracker
import app.binding.DlgGuideBinding
import app.content.BaseBottomSheetDialog
import app.util2.Logger
import calteto.JoinGroupDialog

class GuideDialog : BaseBottomSheetDialog() {

    private var binding: DlgGuideBinding? = null

    private fun bindClickListeners() {
        // Runs from onViewCreated, after onCreateView has set the binding; the safe calls skip
        // wiring if it is null.
        binding?.open?.setOnClickListener(::onJoinClicked)
        binding?.closeBtn?.setOnClickListener(::onCloseClicked)
    }

    private fun onJoinClicked(view: View) {
        // showNow commits at once on the activity's fragment manager, so the join dialog is
        // attached before this sheet dismisses and does not depend on it.
        JoinGroupDialog().showNow(requireActivity().supportFragmentManager, "wagroup_join_dialog")

        EventTracker.track("Guide_Open")
        dismiss()
    }

    private fun onCloseClicked(view: View) {
        EventTracker.track("Guide_Close")
        dismiss()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = DlgGuideBinding.inflate(inflater, container, false)
        Logger.log("GuideDlg", "show")
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindClickListeners()
    }


    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        Logger.log("GuideDlg", "onDismiss")
    }

    companion object {

        fun show(fragmentManager: FragmentManager) {
            GuideDialog().show(fragmentManager, "GuideDlg")
        }
    }
}
