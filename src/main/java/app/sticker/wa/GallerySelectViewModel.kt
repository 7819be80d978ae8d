package app.sticker.wa

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.cachedIn
import androidx.paging.filter
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import sticker.pack.data.GalleryStickerPageSource
import sticker.pack.data.MediaRepository

class GallerySelectViewModel(
    private val repository: MediaRepository = MediaRepository()
) : ViewModel() {

    /**
     * first turns filtering on; second is the typeFlag value kept while filtering is on.
     */
    val filterState = MutableStateFlow(Pair(false, false)) // filter enabled, required type flag

    /**
     * Pages are cached in viewModelScope before combining, so a filter change refilters the cached
     * pages instead of loading them again from the repository.
     */
    val pagingData = combine(
        Pager(
            PagingConfig(pageSize = 20),
            pagingSourceFactory = {
                GalleryStickerPageSource(
                    repository = repository,
                    pageSize = 20
                )
            }
        ).flow.cachedIn(viewModelScope),
        filterState
    ) { pagingData, filter ->
        pagingData.filter { item ->
            if (filter.first) { // filter enabled
                // Keep only items whose type flag equals the requested one.
                item.isAnimated == filter.second
            } else {
                true // If filtering is not enabled, include all items.
            }
        }
    }
}
