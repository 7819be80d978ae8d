/*
 * Exposes one paged stream of gallery images, 20 rows per page, cached in viewModelScope so later
 * collectors share the loaded pages.
 */
package app.gallery2

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.cachedIn

class MediaFileViewModel : ViewModel() {

    var currentPage = 0

    /**
     * currentPage is read each time a new source is built, where it becomes the filter mode, so a
     * change takes effect after the next invalidation.
     */
    val pagingData = Pager(
        config = PagingConfig(pageSize = 20),
        pagingSourceFactory = { MediaFilePageSource(20, currentPage) }
    ).flow.cachedIn(viewModelScope)
}
