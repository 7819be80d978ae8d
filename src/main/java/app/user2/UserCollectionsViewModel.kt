/*
 * Holds the paged bookmark stream and a loading flag; each paging source is built from the current
 * query, the repository and this view model.
 */
package app.user2

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.cachedIn
import com.bratelio.sticker.pojo.OnlineBookmark
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow

class UserCollectionsViewModel : ViewModel() {

    var query: String = ""
    var source: UserCollectionsRepository = UserCollectionsRepository()
        private set

    /**
     * Pages of 18 items; the next load starts when the list is within 2 items of the loaded end.
     */
    val pagingData: Flow<PagingData<OnlineBookmark>> = Pager(
        config = PagingConfig(pageSize = 18, prefetchDistance = 2),
        pagingSourceFactory = {
            UserCollectionsPagingSource(query, source, this)
        }
    ).flow.cachedIn(viewModelScope)


    val loadingState = MutableStateFlow(true)
}
