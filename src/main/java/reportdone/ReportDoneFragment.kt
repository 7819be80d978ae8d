package reportdone

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.style.sticker.R

/**
 * Shown in place of the report form once a report is sent. Its button hands back to the page
 * through the finish listener.
 */
class ReportDoneFragment : Fragment(R.layout.fragment_report_done) {

    private var finishListener: (() -> Unit)? = null

    fun setOnFinishListener(l: () -> Unit) {
        finishListener = l
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<View>(R.id.report_done_btn).setOnClickListener { finishListener?.invoke() }
    }
}
