/*
 * Exposes a cached paging flow of follow lists for the UI, built on a repository kept for the
 * ViewModel's lifetime.
 */
package app.follow.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.cachedIn
import app.sticker.api.UserFollowRepository

class UserFollowListViewModel : ViewModel() {
    var refreshing: Boolean = false
    var query: String = ""
    val repository = UserFollowRepository()
    val pagingData = Pager(PagingConfig(pageSize = 30, prefetchDistance = 2)) {
        // The factory reads query as the user id and refreshing as the following flag each time it
        // builds a source, so changes apply after the next invalidation.
        UserFollowListPagingSource(
            query,
            refreshing,
            repository
        )
    }
        .flow
        .cachedIn(viewModelScope)

}
