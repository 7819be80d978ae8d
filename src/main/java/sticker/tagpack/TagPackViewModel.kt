/*
 * Builds a paged stream of sticker packs for tag, cached in the view model's scope so that
 * collectors share it.
 */
package sticker.tagpack

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.cachedIn
import com.bratelio.sticker.pojo.OnlineStickerPack
import kotlinx.coroutines.flow.Flow

class TagPackViewModel : ViewModel() {
    var tag: String = ""

    val packs: Flow<PagingData<OnlineStickerPack>> = Pager(PagingConfig(pageSize = 20)) {
        // tag is read each time a source is created, so a change applies from the next refresh.
        TagPackListPagingSource(tag)
    }.flow.cachedIn(viewModelScope)
}
