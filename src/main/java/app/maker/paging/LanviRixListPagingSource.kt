/*
 * Loads the whole meme list for an optional query as a single page. It takes the first value the
 * repository's flow emits and returns it with no previous or next key, so paging stops after one
 * load. Failures are caught and returned as an error result instead of being thrown.
 */
package app.maker.paging

import androidx.paging.PagingSource
import androidx.paging.PagingState
import app.util2.Logger
import com.bratelio.sticker.moudle.maker.anim.entity.LanviRixEntity
import kotlinx.coroutines.flow.first
import maker.meme.MemeRepository

class LanviRixListPagingSource(
    private val query: String?,
    private val repository: MemeRepository,
) :
    PagingSource<String, LanviRixEntity>() {
    private val tag = "MemePaging"

    /**
     * Allows the same fixed key to be passed to successive loads.
     */
    override val keyReuseSupported: Boolean
        get() = true

    /**
     * Load ignores the key, so this fixed key only makes a refresh reload the full list.
     */
    override fun getRefreshKey(state: PagingState<String, LanviRixEntity>): String {
        return "force_refresh"
    }

    override suspend fun load(params: LoadParams<String>): LoadResult<String, LanviRixEntity> {
        return try {
            val result = repository.loadMemeList(query).first()

            if (result.isNotEmpty()) {
                log("加载到了")
                LoadResult.Page(
                    data = result,
                    prevKey = null,
                    nextKey = null
                )
            } else {
                log("没加载到")
                LoadResult.Page(
                    data = emptyList(),
                    prevKey = null,
                    nextKey = null // 空结果同样结束分页
                )
            }
        } catch (e: Throwable) {
            log("load error $e")
            LoadResult.Error(e)
        }
    }

    private fun log(msg: String) {
        Logger.log(tag, msg)
    }
}
