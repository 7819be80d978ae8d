/*
 * Loads pages of top online stickers for the add-more list. Each page's key is the id of the last
 * sticker on the previous page. A special refresh key marks a pull-to-refresh, and that load
 * starts from the top like the first load. If the first page fails, the list falls back to a
 * default sticker list. If a later page fails, the load returns an error result.
 */
package addmore.stickers

import androidx.paging.PagingSource
import androidx.paging.PagingState
import analytics2.EventTracker
import app.sticker.api.OnlineStickerApi
import app.sticker.api.StickerListApi
import app.sticker.api.StickerListType
import com.bratelio.sticker.pojo.OnlineSticker
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class AddMorePagingSource : PagingSource<String, OnlineSticker>() {

    private val initialKey = "REFRESH"

    override val keyReuseSupported: Boolean
        get() = true

    override suspend fun load(params: LoadParams<String>): LoadResult<String, OnlineSticker> {
        // Both the refresh marker and a null key start from the beginning, so fetchStickers gets a
        // null cursor.
        val nextKey = if (params.key == initialKey) null else params.key
        // Analytics label: key "REFRESH" gives "Pull", a null key gives "Init", and any sticker id
        // gives "LoadMore".
        val type = if (params.key == initialKey) "Pull" else if (params.key == null) "Init" else "LoadMore"
        val requestId = this.hashCode().toString()
        return try {
            EventTracker.logEventWithParams("Show_AddMore_Sticker_List_OnLoad", mapOf("type" to type))

            val data = withContext(Dispatchers.IO) {
                StickerListApi.fetchStickers(
                    StickerListType.TOP, nextKey, params.key != initialKey, requestId
                )
            }!!
            // A short page ends paging. For example, 12 items gives a null next key, while 18
            // items makes the last sticker's id the next key. The 18 matches pageSize in the view
            // model.
            val next = if (data.size < 18) null else data.last().id
            EventTracker.logEventWithParams("Show_AddMore_Sticker_List_OnLoad_Succ", mapOf("type" to type))
            // prevKey is null because the list only grows forward.
            return LoadResult.Page(data, null, next)
        } catch (ex: Throwable) {
            EventTracker.logEventWithParams("Show_AddMore_Sticker_List_OnLoad_Fail", mapOf("type" to type))
            // 任意错误导致 first request failed 时，展示 default sticker list
            if (nextKey == null) {
                LoadResult.Page(OnlineStickerApi.loadDefaultStickers(false, false), null, null)
            } else {
                LoadResult.Error(ex)
            }
        }
    }

    override fun getRefreshKey(state: PagingState<String, OnlineSticker>): String? {
        // Refresh always restarts from the top instead of near the current scroll position.
        return initialKey
    }
}
