/*
 * Inflates the guide page and forwards a tap on its start button to the listener the host sets;
 * with no listener set, the tap does nothing.
 */
package reading

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.style.sticker.R

/** The onboarding guide's page: a short text and a start button that ends the guide. */
class GuideReadingFragment : Fragment() {

    private var onFinishListener: (() -> Unit)? = null

    fun setOnFinishListener(listener: () -> Unit) {
        onFinishListener = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_guide_reading, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The listener is read at tap time, so one set after the view is created still applies.
        view.findViewById<View>(R.id.guide_start).setOnClickListener { onFinishListener?.invoke() }
    }
}
