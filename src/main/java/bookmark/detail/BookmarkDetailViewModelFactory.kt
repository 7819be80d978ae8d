/*
 * Builds BookmarkDetailViewModel with its bookmark id, which a no-argument factory cannot supply.
 */
package bookmark.detail

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class BookmarkDetailViewModelFactory(
    private val id: String
) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return BookmarkDetailViewModel(id) as T
    }
}
