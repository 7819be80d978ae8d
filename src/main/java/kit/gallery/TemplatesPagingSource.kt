/*
 * Loads pages of online template stickers, using the id of the last sticker as the cursor for the
 * next page. load maps the key: REFRESH_KEY fetches the first page, and any other key is sent as
 * "after". fetchTemplates builds the query, makes the HTTP call and parses the reply. pageIndex is
 * shared state: it resets on a first-page request, rises after each successful fetch and is sent
 * as "page".
 */
package kit.gallery

import analytics2.EventTracker
import android.os.SystemClock
import androidx.paging.PagingSource
import androidx.paging.PagingState
import app.config.ConfigLoader
import app.util.StringUtils
import com.google.gson.ExclusionStrategy
import com.google.gson.FieldAttributes
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.calrolin.common.data.JsonModels
import com.bratelio.sticker.http.HttpApiHelper
import com.bratelio.sticker.pojo.OnlineSticker
import sticker.cloud.StickerSettings

class TemplatesPagingSource : PagingSource<String, OnlineSticker>() {
    private var pageIndex = 0

    override suspend fun load(params: LoadParams<String>): LoadResult<String, OnlineSticker> {
        return try {
            val after = if (params.key == REFRESH_KEY) null else params.key
            val refresh = params.key == REFRESH_KEY
            // A failed request returns null, and the !! turns that into an exception, which the
            // catch reports as LoadResult.Error.
            val result = fetchTemplates(after, refresh)!!
            val lastId = result.lastOrNull()?.id
            // Example: a full page of 18 items whose last id is "x" gives next key "x". A page of
            // 12 items, or one whose last item has no id, gives null and ends paging.
            val nextKey = if (result.size < PAGE_LIMIT || lastId == null) {
                null
            } else {
                lastId
            }

            // prevKey is always null, so pages only append forward.
            LoadResult.Page(
                data = result,
                prevKey = null,
                nextKey = nextKey
            )
        } catch (e: Throwable) {
            LoadResult.Error(e)
        }
    }

    suspend fun fetchTemplates(key: String?, b: Boolean): List<OnlineSticker>? {
        val start = SystemClock.elapsedRealtime()
        EventTracker.logEvent("Api_Sticker_Request")
        // A null key means a first page, so the page counter starts over.
        if (key == null) {
            pageIndex = 0
        }
        val service = "/r/s/tabs/templates"
        val adParams = LinkedHashMap<String, Any?>()
        adParams["limit"] = PAGE_LIMIT
        adParams["anim"] = 0
        adParams["lang"] = ConfigLoader.instance.contentLang2
        if (key != null) {
            adParams["after"] = key
        }
        // pageIndex is read before the response, so the first page sends 0, then 1, and so on.
        adParams["page"] = pageIndex
        adParams["client_ver"] = ConfigLoader.instance.versionCode
        adParams["day"] = StickerSettings.getActiveDays()

        val response = HttpApiHelper.get(
            service, adParams as MutableMap<String?, Any?>?, null, b, 0
        )
        return if (response.isSuccess) {
            EventTracker.logEvent("Api_Sticker_Request_Succ")
            val gson: Gson = GsonBuilder()
                .setExclusionStrategies(object : ExclusionStrategy {
                    override fun shouldSkipField(f: FieldAttributes): Boolean {
                        return StringUtils.equalsAny(f.name, "updateTime", "author", "area")
                    }

                    override fun shouldSkipClass(clazz: Class<*>?): Boolean {
                        return false
                    }
                }).create()
            val answers = JsonModels.createModels(
                response.content, OnlineSticker::class.java, gson
            )
            if ((answers?.isNotEmpty() ?: false)) {
                // Null elements from parsing are dropped before the page is returned.
                answers?.removeAll { it == null }
            }
            // The counter advances only on success, so a failed page is requested again with the
            // same index.
            pageIndex++
            answers
        } else {
            EventTracker.logEvent("Api_Sticker_Request_Failed")
            null
        }
    }

    override fun getRefreshKey(state: PagingState<String, OnlineSticker>): String? {
        // Always returns REFRESH_KEY, so every refresh restarts from the first page whatever the
        // scroll position.
        return REFRESH_KEY
    }

    override val keyReuseSupported: Boolean
        get() = true

    companion object {
        private const val PAGE_LIMIT = 18
        private const val REFRESH_KEY = "refresh"
    }
}
