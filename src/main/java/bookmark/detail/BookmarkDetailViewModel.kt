/*
 * Loads one bookmark by its id on the IO dispatcher, then publishes it, its preview list, an owner
 * flag and an empty-previews flag through state flows. Nothing loads until fetch is called, so
 * observers first see null, false and an empty list.
 */
package bookmark.detail

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.calrolin.uc.UserCenter
import com.bratelio.sticker.pojo.OnlineBookmark
import com.bratelio.sticker.pojo.OnlineBookmarkSticker
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class BookmarkDetailViewModel(val id: String) : ViewModel() {
    val bookmarkState = MutableStateFlow<OnlineBookmark?>(null)
    val isOwner = MutableStateFlow(false)
    val previews = MutableStateFlow<MutableList<OnlineBookmarkSticker>>(mutableListOf())
    val previewsEmpty = MutableStateFlow(false)

    fun fetch() {
        viewModelScope.launch {
            // A null result ends the coroutine and leaves every flow at its previous value.
            val bookmark = withContext(Dispatchers.IO) {
                fetchBookmark(id)
            } ?: return@launch
            bookmarkState.emit(bookmark)
            previews.emit((bookmark.previews ?: mutableListOf()).toMutableList())
            isOwner.emit(UserCenter.getInstance().userId == bookmark.authorInfo?.id)
            previewsEmpty.emit(bookmark.previews.isNullOrEmpty())
        }
    }
}
