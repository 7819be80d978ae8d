package unnamed

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.bratelio.sticker.moudle.quotes.QuotesListEntity
import com.style.sticker.R
import lc.QuotesDisableManager

/**
 * Lets the user report a quote for one of the listed reasons. A reported quote is hidden from the
 * quote lists from then on, and onReportSuccess runs.
 */
class QuotesReportDialogFragment : DialogFragment() {

    private var onReportSuccess: (() -> Unit)? = null

    fun setOnReportSuccess(block: () -> Unit) {
        onReportSuccess = block
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val entity = requireArguments().getParcelable<QuotesListEntity>(KEY_ENTITY)
        return AlertDialog.Builder(requireContext())
            .setTitle(R.string.quotes_report_title)
            .setItems(R.array.quotes_report_reasons) { _, _ ->
                QuotesDisableManager.disable(entity?.id)
                onReportSuccess?.invoke()
            }
            .setNegativeButton(android.R.string.cancel, null)
            .create()
    }

    companion object {
        private const val KEY_ENTITY = "entity"

        fun newInstance(entity: QuotesListEntity): QuotesReportDialogFragment =
            QuotesReportDialogFragment().apply {
                arguments = Bundle().apply { putParcelable(KEY_ENTITY, entity) }
            }
    }
}
