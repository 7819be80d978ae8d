/*
 * Wraps an activity, album view model, coroutine scope and list state into a no-argument function
 * object whose invocation passes all four to showSimulateDownloadDialog.
 */
package album.detail

import androidx.compose.foundation.lazy.LazyListState
import androidx.fragment.app.FragmentActivity
import kotlinx.coroutines.CoroutineScope

class ListStateSync(
    private val activity: FragmentActivity?,
    private val viewModel: AlbumPackDetailViewModel,
    private val scope: CoroutineScope,
    private val state: LazyListState
) : () -> Unit {

    override fun invoke() {
        showSimulateDownloadDialog(
            activity,
            viewModel,
            scope,
            state
        )
    }
}
