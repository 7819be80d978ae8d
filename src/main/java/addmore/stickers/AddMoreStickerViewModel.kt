/*
 * Exposes the add-more sticker list as paged data. Every generation creates a fresh
 * AddMorePagingSource, errors thrown by the flow are dropped, and pages are cached in
 * viewModelScope for new collectors.
 */
package addmore.stickers

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.cachedIn
import com.bratelio.sticker.pojo.OnlineSticker
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch

class AddMoreStickerViewModel : ViewModel() {
    val stickers: Flow<PagingData<OnlineSticker>> = Pager(
        PagingConfig(pageSize = 18, prefetchDistance = 1),
        pagingSourceFactory = { AddMorePagingSource() }
    ).flow.catch {
    }.cachedIn(viewModelScope)
}
