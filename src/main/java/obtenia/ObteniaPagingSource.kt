/*
 * Serves the repository's whole list as one page; prev and next keys are null, so no further pages
 * load.
 */
package obtenia

import androidx.paging.PagingSource
import androidx.paging.PagingState

class ObteniaPagingSource(private val repository: ObteniaRepository) :
    PagingSource<String, ObteniaListEntity>() {

    override suspend fun load(params: LoadParams<String>): LoadResult<String, ObteniaListEntity> {
        val history = repository.items()
        return LoadResult.Page(data = history, prevKey = null, nextKey = null)
    }


    /**
     * load ignores keys, so any refresh rebuilds the whole list.
     */
    override fun getRefreshKey(state: PagingState<String, ObteniaListEntity>): String {
        return "force_refresh_key"
    }

    override val keyReuseSupported: Boolean
        get() = true

}
