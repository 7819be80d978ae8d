/*
 * Builds a bottom sheet whose Compose content shows a pill, the menu entries from a map of items
 * to callbacks, and a bottom spacer. The companion factory logs a show event tagged with the
 * caller's portal and then sets that map, which LinkedHashMap keeps in insertion order.
 */
package menu.more

import analytics2.EventTracker
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.compose.ui.unit.dp
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.style.sticker.R
import java.util.LinkedHashMap

class MoreMenuBottomSheetDialog : BottomSheetDialogFragment() {

    var config: LinkedHashMap<MoreMenuItem, () -> Unit>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Calling setStyle in onCreate applies the app's bottom sheet theme before the dialog is
        // created.
        setStyle(STYLE_NORMAL, R.style.AppBottomSheetDialogTheme)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return ComposeView(requireContext()).also { composeView ->
            composeView.setContent {
                // Disposes the composition when the view tree's lifecycle is destroyed, so it ends
                // along with the fragment's view.
                composeView.setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
                Column(modifier = Modifier) {
                    Pill()
                    // The menu entries are only shown once a config has been set
                    config?.let { MenuList(this@MoreMenuBottomSheetDialog, it) }
                    Spacer(modifier = Modifier.height(26.dp))
                }
            }
        }
    }

    companion object {
        fun create(config: LinkedHashMap<MoreMenuItem, () -> Unit>, portal: String): MoreMenuBottomSheetDialog {
            // The event is logged whenever the factory builds the dialog, whether or not it is
            // later shown.
            EventTracker.logEventWithParams("More_Dlg_Show", mapOf("portal" to portal))
            return MoreMenuBottomSheetDialog().apply {
                this.config = config
            }
        }
    }
}
