/*
 * Exposes paged OnlineSticker data with 18-item pages and a prefetch distance of 3, cached in
 * viewModelScope so collectors share the loaded pages.
 */
package app.sticker.mine2

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.cachedIn
import com.bratelio.sticker.pojo.OnlineSticker
import kotlinx.coroutines.flow.Flow

class StickerPagingViewModel : ViewModel() {

    /**
     * Read each time the pager builds a MineDownloadStickerPagingSource, so setting it affects
     * only sources created afterwards.
     */
    var filter: ((OnlineSticker) -> Boolean)? = null

    val pagingData: Flow<PagingData<OnlineSticker>> = Pager(
        config = PagingConfig(pageSize = 18, prefetchDistance = 3),
        pagingSourceFactory = { MineDownloadStickerPagingSource(filter) }
    )
        .flow
        .cachedIn(viewModelScope)
}
