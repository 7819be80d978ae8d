/*
 * Takes the first pack the view model generates, starts its download, and points the dialog's
 * secondary click at downloading that same pack.
 */
package album.detail

import androidx.fragment.app.FragmentActivity
import com.bratelio.sticker.moudle.detail.SimulateDownloadDialog
import kotlinx.coroutines.flow.firstOrNull

class AddPackCoroutine(
    private val viewModel: AlbumPackDetailViewModel,
    private val dialog: SimulateDownloadDialog,
    private val activity: FragmentActivity
) {
    suspend operator fun invoke() {
        // An empty flow or a null first value leaves the dialog untouched and downloads nothing.
        viewModel.generatePack().firstOrNull()?.let {
            dialog.setOnSecondaryClick(AddPackCallback(activity, it, dialog))
            downloadPack(activity, it, dialog)
        }
    }
}
