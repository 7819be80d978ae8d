/*
 * Builds four paged sticker streams, each from a different paging source over TagsRepository, and
 * hides from all of them any item whose id is in one shared exclusion list. Each getter makes a
 * fresh Pager of 18-item pages, caches it in viewModelScope, then combines it with the exclusion
 * flow so that changing the list re-filters pages already loaded. refreshBlocked rebuilds that
 * list from its stored sources, while reportSticker appends one id to it.
 */
package app.sticker.footer

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.cachedIn
import androidx.paging.filter
import app.tags.AiTagSearchPagingSource
import app.tags.MultiAiTagPagingSource
import app.tags.MyTagStickerPagingSource
import app.tags.TabsStickersPagingSource
import app.tags.TagsRepository
import com.bratelio.sticker.pojo.OnlineSticker
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch
import sticker.helper.LocalStickerHelper
import sticker.helper.UserFollowHelper
import prefs.Preferences

class MultiTagStickerViewModel : ViewModel() {

    // Ids that are filtered out of every paged sticker list
    private val _selectedTag = MutableStateFlow<List<String>>(arrayListOf<String>().apply {
        // Seeded once at construction from three stores; later changes in those stores only reach
        // the filter after refreshBlocked runs.
        addAll((LocalStickerHelper.getReportedStickerIds()))
        addAll(Preferences.getInstance().getArray("OnlineStickersDownloaded"))
        addAll(UserFollowHelper.getReportedUserIds())
    })

    fun getAiTagSearchPagingData(tag: String): Flow<PagingData<OnlineSticker>> {
        val pager = Pager(PagingConfig(pageSize = 18)) {
            // The Pager calls this factory again on each invalidation, so every refresh gets a new
            // paging source.
            AiTagSearchPagingSource(tag, this, TagsRepository)
        }.flow.cachedIn(viewModelScope)
        // cachedIn sits before the filter, so a change to the exclusion list re-runs the filter on
        // cached pages without fetching them again; combine emits whenever either flow emits.
        return pager.combine(_selectedTag) { pagingData, selectedEmojiId ->
            pagingData.filter { it.id !in selectedEmojiId }
        }
    }

    fun getMultiTagPagingData(tags: ArrayList<String>): Flow<PagingData<OnlineSticker>> {
        val pager = Pager(PagingConfig(pageSize = 18)) {
            MultiAiTagPagingSource(tags, this, TagsRepository)
        }.flow.cachedIn(viewModelScope)
        return pager.combine(_selectedTag) { pagingData, selectedEmojiId ->
            pagingData.filter { it.id !in selectedEmojiId }
        }
    }

    fun getMyTagStickerPagingData(): Flow<PagingData<OnlineSticker>> {
        val pager = Pager(PagingConfig(pageSize = 18)) {
            MyTagStickerPagingSource(this, TagsRepository)
        }.flow.cachedIn(viewModelScope)
        return pager.combine(_selectedTag) { pagingData, selectedEmojiId ->
            pagingData.filter { it.id !in selectedEmojiId }
        }
    }

    fun getTabsStickerPagingData(tag: String): Flow<PagingData<OnlineSticker>> {
        val pager = Pager(PagingConfig(pageSize = 18)) {
            TabsStickersPagingSource(tag, this, TagsRepository)
        }.flow.cachedIn(viewModelScope)
        return pager.combine(_selectedTag) { pagingData, selectedEmojiId ->
            pagingData.filter { it.id !in selectedEmojiId }
        }
    }

    val blocked = MutableStateFlow(true)
    fun refreshBlocked() {
        viewModelScope.launch {
            // Replaces the whole list with a fresh read of the three sources; StateFlow drops a
            // value equal to the current list, so unchanged ids cause no re-filtering.
            _selectedTag.emit(
                arrayListOf<String>().apply {
                    addAll((LocalStickerHelper.getReportedStickerIds()))
                    addAll(Preferences.getInstance().getArray("OnlineStickersDownloaded"))
                    addAll(UserFollowHelper.getReportedUserIds())
                }
            )
        }
    }

    fun reportSticker(sticker: OnlineSticker) {
        viewModelScope.launch {
            // Copies instead of mutating because StateFlow only emits a new, unequal value; for
            // example [a, b] plus reported c becomes [a, b, c], and c disappears from every
            // stream. An id already present is appended again.
            val tmp: MutableList<String> = _selectedTag.value.toMutableList()
            tmp.add(sticker.id)
            _selectedTag.emit(tmp)
        }
    }
}
