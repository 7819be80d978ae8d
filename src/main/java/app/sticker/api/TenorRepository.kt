/*
 * Wraps each Tenor service call in a cold Flow that makes its request only when collected and
 * emits the single decoded response, so every new collection repeats the request, and any
 * exception the call throws reaches the collector.
 */
package app.sticker.api

import com.bratelio.sticker.pojo.TenorCategoriesBean
import com.bratelio.sticker.pojo.TenorSearchBean
import com.bratelio.sticker.pojo.TenorSearchSuggestion
import com.bratelio.sticker.pojo.TenorTrendingBean
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class TenorRepository {

    fun trending(pos: String?, limit: Int?): Flow<TenorTrendingBean> = flow {
        emit(TenorApiHolder.tenorService.trending(pos = pos, limit = limit))
    }

    fun categories(): Flow<TenorCategoriesBean> = flow {
        emit(TenorApiHolder.tenorService.categories())
    }

    fun trendingTerms(): Flow<TenorSearchSuggestion> = flow<TenorSearchSuggestion> {
        emit(TenorApiHolder.tenorService.trendingTerms())
    }

    fun autocomplete(q: String): Flow<TenorSearchSuggestion> = flow<TenorSearchSuggestion> {
        emit(TenorApiHolder.tenorService.autocomplete(q = q))
    }

    /**
     * Passing limit = null here replaces the service default of 8, so a null limit sends no limit
     * parameter at all.
     */
    fun search(q: String, pos: String?, limit: Int?): Flow<TenorSearchBean> = flow {
        emit(TenorApiHolder.tenorService.search(q, pos = pos, limit = limit))
    }
}
