/*
 * Owns the meme pager and the pairing state that each MemePagingSource it creates reads and
 * writes, plus a keyword exposed through a state flow.
 */
package meme

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.cachedIn
import kotlinx.coroutines.flow.MutableStateFlow

class MemeViewModel : ViewModel() {
    var lastItem: MemeItem? = null
    val pagingFlow = Pager(
        config = PagingConfig(pageSize = 18),
        initialKey = null,
        pagingSourceFactory = { MemePagingSource(this) }
    ).flow.cachedIn(viewModelScope)
    var keyword = ""
        private set
    val keywordFlow = MutableStateFlow("")
    /**
     * Despite the name, this counts items added to pages, not pages.
     */
    var page = 0

    suspend fun updateKeyword(word: String) {
        keyword = word
        keywordFlow.emit(keyword)
    }
}
