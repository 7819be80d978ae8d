/*
 * Loads one page of sticker packs for a tag by wrapping the callback-based list API in a flow and
 * taking its first emitted list. Keys are strings: null on the first load, REFRESH on refresh, and
 * after that the identifier of the last pack on the previous page.
 */
package sticker.tagpack

import androidx.paging.PagingSource
import androidx.paging.PagingState
import ads.callback.ListCallback
import app.sticker.api.OnlinePackApi
import com.bratelio.sticker.pojo.OnlineStickerPack
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.first

class TagPackListPagingSource(private val tag: String) : PagingSource<String, OnlineStickerPack>() {
    private val REFRESH_KEY = "REFRESH"

    override suspend fun load(params: LoadParams<String>): LoadResult<String, OnlineStickerPack> {
        return try {
            val loadPacks = loadPacks(params.key, tag)
            // If the channel is closed without a send, as onFail does, first() throws and the
            // catch turns it into LoadResult.Error.
            val findPacks = loadPacks.first()
            LoadResult.Page(
                data = findPacks,
                prevKey = null,
                // a page shorter than 18 items means there is nothing more to load
                nextKey = if (findPacks.size < 18) null else findPacks.last().identifier,
            )
        } catch (e: Throwable) {
            LoadResult.Error(e)
        }
    }

    private fun loadPacks(key: String?, tag: String): Flow<List<OnlineStickerPack>> = callbackFlow {
        // Only the kind of key matters: null gives loadRefresh true and forceRefresh false,
        // REFRESH gives both true, and an identifier gives both false; the key's value is not
        // passed on.
        val loadRefresh = key == null || key == REFRESH_KEY
        val forceRefresh = key == REFRESH_KEY
        var listener: ListCallback<OnlineStickerPack>? = object : ListCallback<OnlineStickerPack> {
            override fun onLoad(cached: Boolean, finished: Boolean, list: List<OnlineStickerPack>?) {
                if (list != null) {
                    trySend(list)
                }
                // Closing after the first delivery ends the flow, so later callbacks for the same
                // request are not collected.
                channel.close()
            }

            override fun onFail(list: List<OnlineStickerPack>?, message: String?) {
                channel.close()
            }

            override fun onRefresh(list: List<OnlineStickerPack>?) {}
        }
        OnlinePackApi.loadTabPackList(
            this.hashCode().toString(),
            "OnResume",
            loadRefresh,
            forceRefresh,
            tag,
            false,
            listener,
        )

        awaitClose {
            // drop the callback once the flow is closed
            listener = null
        }
    }

    fun getDefaultRefreshKey() = REFRESH_KEY

    override fun getRefreshKey(state: PagingState<String, OnlineStickerPack>) = REFRESH_KEY

    override val keyReuseSupported: Boolean
        get() = true
}
