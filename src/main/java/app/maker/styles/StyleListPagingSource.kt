/*
 * Serves a style list from the repository in at most two pages: first the built-in default style
 * plus any styles already downloaded, then, only when nothing was cached, one network fetch.
 */
package app.maker.styles

import androidx.paging.PagingSource
import androidx.paging.PagingState
import app.util.StringUtils
import app.util2.Logger
import com.bratelio.sticker.moudle.maker.data.MakerStyleEntity
import kotlinx.coroutines.flow.first

class StyleListPagingSource(
    private val repository: StyleListRepository ,
    private val styleId: String?,
    private val onKeyLoaded: ((String) -> Unit)?
) : PagingSource<String , MakerStyleEntity>() {


    override suspend fun load(params: LoadParams<String>): LoadResult<String, MakerStyleEntity> {
        return try {
            // A null key marks the initial load, which always takes the defaults-first branch.
            val nextKey = params.key ?: "NoStyle"
            Logger.d("StyleListSource", "style list load key = $nextKey")
            val sync = repository.styles.isNotEmpty()
            if (StringUtils.isSameText(nextKey, "NoStyle")) {
                return LoadResult.Page(repository.defaultStyles() + repository.styles, null,
                    if (sync) null else "LoadNormalData")
            }
            // Any other key, including the refresh key, returns the cached styles when present and
            // otherwise waits for one request.
            return if (sync) {
                LoadResult.Page(repository.styles, null, null)
            } else {
                val data: List<MakerStyleEntity> =
                    repository.loadStyleFlow(styleId).first()
                if (data.isNotEmpty()) {
                    LoadResult.Page(data, null, null)
                } else {
                    // An empty result ends the list; a refresh retries the request.
                    LoadResult.Page(emptyList(), null, null)
                }
            }
        } catch (e: Throwable) {
            Logger.e("StyleListRepository", "error ", e)
            LoadResult.Error(e)
        }
    }


    override fun getRefreshKey(state: PagingState<String, MakerStyleEntity>): String? {
        return "force_refresh"
    }

    /**
     * Allows a load to return the same key it was given as its next key.
     */
    override val keyReuseSupported: Boolean
        get() = true

}
