/*
 * Wraps the bookmark HTTP endpoints: creating, subscribing, adding and deleting stickers, fetching
 * one bookmark, and paging through bookmark lists and bookmark sticker lists. The single-call
 * operations are suspend functions that return false or null on any failure. Each has an Async
 * variant that runs it in GlobalScope and reports a Boolean to an optional callback. The two list
 * loaders share three synchronized maps keyed by portal, which hold the paging cursor, the next
 * page number and an in-flight marker. A stored cursor of "end" stops further paging until the
 * next refresh. A small Preferences-backed set of local collection ids sits alongside these.
 */
package app.sticker.api

import ads.callback.ListCallback
import android.util.Pair
import analytics2.EventTracker
import app.analytics.ServiceLocator
import app.analytics3.Analytics
import app.util.CollectionUtils
import app.util.StringUtils
import app.util2.Logger
import com.google.gson.ExclusionStrategy
import com.google.gson.FieldAttributes
import com.google.gson.GsonBuilder
import com.calrolin.common.data.JsonModels
import app.util.ThreadUtils
import com.calrolin.uc.UserCenter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.bratelio.sticker.http.HttpApiHelper
import com.bratelio.sticker.http.HttpCallback
import com.bratelio.sticker.http.Result
import com.bratelio.sticker.pojo.OnlineBookmark
import com.bratelio.sticker.pojo.OnlineBookmarkJsonAdapter
import com.bratelio.sticker.pojo.OnlineSticker
import config.AppConfig
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONArray
import org.json.JSONObject
import prefs.Preferences
import java.util.Collections
import java.util.HashMap
import java.util.HashSet
import java.util.LinkedHashMap

/**
 * 书签/收藏相关的 HTTP API 封装。
 * 提供加载收藏列表与书签的创建、订阅及贴纸增删等操作。
 */
object BookmarkApiHelper {

    // 缓存各列表的查询标识与页码
    private val queryIndex: MutableMap<String, String> =
        Collections.synchronizedMap(HashMap())
    /**
     * Holds the page number to request next for each portal. It is written together with
     * queryIndex, which holds the last item id used as the "after" cursor, or "end" when the list
     * is exhausted.
     */
    private val pageIndex: MutableMap<String, Int> =
        Collections.synchronizedMap(HashMap())
    // 正在加载的列表标识
    private val loadingPortals: MutableSet<String> =
        Collections.synchronizedSet(HashSet())

    /**
     * 解析书签列表 JSON。
     */
    private fun parseBookmarks(responseBody: String?): List<OnlineBookmark> {
        // A null, empty or whitespace-only body yields an empty list without invoking Moshi.
        if (responseBody == null ||
            responseBody.isBlank()
        ) {
            return ArrayList()
        }
        return try {
            val builder = Moshi.Builder()
            val moshi = Moshi.Builder().build()
            val serviceType =
                Types.newParameterizedType(
                    MutableList::class.java,
                    OnlineBookmark::class.java
                )
            val adapter =
                OnlineBookmarkJsonAdapter(
                    moshi
                )
            // Registers the generated OnlineBookmarkJsonAdapter for the element type and reads the
            // whole body as a list. A JSON literal null makes fromJson return null, so the !!
            // throws and the catch below turns it into an empty list.
            builder.add(
                OnlineBookmark::class.java,
                adapter
            ).build()
                .adapter<List<OnlineBookmark>>(serviceType)
                .fromJson(responseBody)!!
        } catch (ex: Throwable) {
            // Malformed JSON or any other parsing error also degrades to an empty list, so callers
            // cannot tell a failure from an empty page.
            ArrayList()
        }
    }

    /**
     * 解析贴纸列表 JSON。
     */
    private fun parseStickers(responseBody: String?): List<OnlineSticker> {
        val gson =
            GsonBuilder()
                .setExclusionStrategies(
                    object : ExclusionStrategy {
                        // Fields named updateTime or timestamp are left unset when building
                        // OnlineSticker from cached content.
                        override fun shouldSkipField(fieldAttributes: FieldAttributes): Boolean {
                            return StringUtils.equalsAny(
                                fieldAttributes.name,
                                "updateTime",
                                "timestamp"
                            )
                        }

                        override fun shouldSkipClass(clazz: Class<*>?): Boolean {
                            return false
                        }
                    }
                )
                .create()
        // Returns whatever JsonModels.createModels produces for the given Gson instance, with no
        // null or blank check of its own.
        val list = JsonModels.createModels(
            responseBody,
            OnlineSticker::class.java,
            gson
        )
        return list
    }

    /**
     * 获取分页查询标识与下一页页码，刷新时从第一页开始。
     */
    private fun getPageInfo(action: String, isInvoker: Boolean): Pair<String?, Int?> {
        // A portal with no stored cursor, or a call with the flag set, starts over at ("", 1).
        // Otherwise the stored pair is returned; after a successful page of 18 this is something
        // like (lastId, 2).
        return if (queryIndex[action] == null ||
            isInvoker
        ) {
            Pair("", 1)
        } else {
            Pair(
                queryIndex[action],
                pageIndex[action]
            )
        }
    }

    /**
     * 下发预览收藏列表到回调。
     */
    private fun deliverPreviewPacks(
        callback: ListCallback<OnlineBookmark>?,
        packs: List<OnlineBookmark>,
    ) {
        try {
            // The event is sent before the callback is used, so a null callback still records the
            // event; the !! then throws and the catch swallows it.
            EventTracker.sendEvent("Api_Pack_Request_Preview_Succ")
            callback!!.onRefresh(packs)
        } catch (ignored: Throwable) {
        }
    }

    /**
     * 异步订阅书签。
     */
    fun subscribeBookmarkAsync(bookmarkId: String, callback: ((Boolean) -> Unit)? = null) {
        // The callback runs on an IO worker thread, not the main thread.
        GlobalScope.launch(Dispatchers.IO) {
            val res = subscribeBookmark(bookmarkId)
            callback?.invoke(res)
        }
    }

    /**
     * 发起订阅书签请求。
     */
    private suspend fun subscribeBookmark(bookmarkId: String): Boolean {
        try {
            // When the current user id equals the literal "fake_id", no request is made and false
            // is returned.
            if (UserCenter.getInstance().userId == "fake_id") {
                return false
            }
            if (bookmarkId.isBlank()) return false
            val urlParams = mapOf("bookmarkId" to bookmarkId)

            val params: MutableMap<String?, Any?> = LinkedHashMap()
            params["client_ver"] = ServiceLocator.get(AppConfig::class.java).getClientVer()

            val headers: MutableMap<String?, String?> = LinkedHashMap()
            // The current user id travels as a request header, while client_ver goes in params.
            headers["userId"] = UserCenter.getInstance().userId
            val result =
                HttpApiHelper.post(
                    "/r/b/bookmarks/{bookmarkId}/subscribe", params, headers, urlParams
                )
            // Success is whatever Result.isSuccess reports; any exception in the block ends at the
            // false below.
            return result.isSuccess
        } catch (ignored: Throwable) {
        }
        return false
    }

    /**
     * 异步向书签添加贴纸。
     */
    fun addStickersAsync(bookmarkId: String, stickerIds: List<String>, callback: ((Boolean) -> Unit)?) {
        // GlobalScope.launch without a dispatcher runs on Dispatchers.Default, so the callback
        // fires on a background thread after the IO work completes.
        GlobalScope.launch {
            val res = withContext(Dispatchers.IO) { addStickers(bookmarkId, stickerIds) }
            callback?.invoke(res)
        }
    }

    /**
     * 调用接口将贴纸添加到书签。
     */
    suspend fun addStickers(tabId: String, ids: List<String>): Boolean {
        try {
            // An empty id list or a blank bookmark id returns false without a network call.
            if (ids.isEmpty() ||
                tabId.isBlank()
            ) return false
            val urlParams = mapOf("bookmarkId" to tabId.orEmpty())
            val params: MutableMap<String?, Any?> = LinkedHashMap()
            params["client_ver"] = ServiceLocator.get(AppConfig::class.java).getClientVer()
            // The body is a bare JSON array of ids; for ids ["a","b"] it is the text ["a","b"]
            // with a JSON UTF-8 media type.
            val array = JSONArray()
            for (id in ids) {
                array.put(id)
            }
            val body: RequestBody =
                array
                    .toString()
                    .toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())
            val result =
                HttpApiHelper.post(
                    "/r/b/bookmarks/{bookmarkId}/stickers",
                    params,
                    body,
                    urlParams
                )
            return result.isSuccess
        } catch (ignored: Throwable) {
        }
        return false
    }

    /**
     * 异步创建书签。
     */
    fun createBookmarkAsync(onlineId: String, name: String, callback: ((Boolean) -> Unit)?) {
        // The callback receives true only when createBookmark returned a parsed bookmark; a failed
        // request, an exception and the "fake_id" user all give false.
        GlobalScope.launch {
            val info = withContext(Dispatchers.IO) { createBookmark(onlineId, name) }
            callback?.invoke(info != null)
        }
    }

    /**
     * 调用接口创建书签并返回创建结果。
     */
    suspend fun createBookmark(tabId: String?, name: String?): OnlineBookmark? {
        try {
            // The "fake_id" user gets null immediately, the same result as a failed request.
            if (UserCenter.getInstance().userId == "fake_id") {
                return null
            }
            val data: MutableMap<String?, Any?> = HashMap()
            data["id"] = tabId
            data["allowSearch"] = 1
            data["name"] = name
            // 作者信息
            val obj = JSONObject()
            // authorInfo is built from the current UserCenter user and is nested as a JSONObject
            // inside the request data map.
            obj.put(
                "id",
                UserCenter.getInstance().userId
            )
            obj.put(
                "name",
                UserCenter.getInstance().currentUser.name
            )
            val photoUrl = UserCenter.getInstance().currentUser.photoUrl
            // The avatar key is only present when the photo URL is non-null and not blank.
            if (!photoUrl.isNullOrBlank()) {
                obj.put("avatar", UserCenter.getInstance().currentUser.photoUrl)
            }
            data["authorInfo"] = obj
            data["contentLang"] = ServiceLocator.get(AppConfig::class.java).getContentLang()
            val params: MutableMap<String?, Any?> = LinkedHashMap()
            params["client_ver"] = ServiceLocator.get(AppConfig::class.java).getClientVer()
            val urlParams = mapOf("bookmarkId" to tabId.orEmpty())
            val result =
                HttpApiHelper.post(
                    "/r/b/bookmarks/{bookmarkId}", params, data, urlParams
                )
            if (result.isSuccess) {
                val moshi = Moshi.Builder().build()
                val adapter =
                    OnlineBookmarkJsonAdapter(
                        moshi
                    )

                // A successful response is parsed as one OnlineBookmark; a null content makes the
                // !! throw, which the catch turns into null.
                return adapter.fromJson(
                    result.content!!
                )
            }
        } catch (ignored: Throwable) {
        }
        return null
    }

    /**
     * 异步从书签删除贴纸。
     */
    fun deleteStickersAsync(bookmarkId: String, stickerIds: List<String>, callback: ((Boolean) -> Unit)?) {
        // Same threading as addStickersAsync: the call runs on IO and the callback fires on a
        // Default thread.
        GlobalScope.launch {
            val res = withContext(Dispatchers.IO) { deleteStickers(bookmarkId, stickerIds) }
            callback?.invoke(res)
        }
    }

    /**
     * 调用接口从书签删除贴纸。
     */
    suspend fun deleteStickers(tabId: String, ids: List<String>): Boolean {
        try {
            if (ids.isEmpty() ||
                tabId.isBlank()
            ) return false
            val urlParams = mapOf("bookmarkId" to tabId.orEmpty())
            val params: MutableMap<String?, Any?> = LinkedHashMap()
            params["client_ver"] = ServiceLocator.get(AppConfig::class.java).getClientVer()
            val array = JSONArray()
            for (id in ids) {
                array.put(id)
            }
            val body: RequestBody =
                array
                    .toString()
                    .toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())
            // Sends the same JSON id array as addStickers, but as the body of a DELETE request.
            val result =
                HttpApiHelper.delete(
                    "/r/b/bookmarks/{bookmarkId}/stickers",
                    params,
                    body,
                    urlParams
                )
            return result.isSuccess
        } catch (ignored: Throwable) {
        }
        return false
    }

    /**
     * 加载书签详情。
     */
    suspend fun loadOnlineBookmarkInfo(tabId: String?): OnlineBookmark? {
        try {
            // A null tabId becomes an empty string, so the request is still sent with an empty
            // bookmark id.
            val urlParams = mapOf("bookmarkId" to tabId.orEmpty())
            val params: MutableMap<String?, Any?> = LinkedHashMap()
            params["client_ver"] = ServiceLocator.get(AppConfig::class.java).getClientVer()
            val result =
                HttpApiHelper.get("/r/b/bookmarks/{bookmarkId}", params, urlParams, false)
            // Any failed result, an exception or an unparsable body all return null.
            if (result.isSuccess) {
                val moshi = Moshi.Builder().build()
                val adapter =
                    OnlineBookmarkJsonAdapter(
                        moshi
                    )
                return adapter.fromJson(
                    result.content!!
                )
            }
        } catch (ignored: Throwable) {
        }
        return null
    }

    /**
     * 拉取显示在收藏 Tab 列表的收藏数据
     */
    fun loadOnlineBookmarkList(
        portal: String,
        action: String,
        refresh: Boolean,
        invoker: Boolean,
        callback: ListCallback<OnlineBookmark>?,
    ) {
        // Set.add returns false when this portal is already loading, so an overlapping call is
        // dropped without notifying its callback.
        if (!loadingPortals.add(portal)) {
            return
        }

        val pageInfo = getPageInfo(portal, refresh)
        // A non-refresh call on a portal whose cursor is "end" reports an empty, final page. It
        // clears the in-flight marker itself, because no request will do so.
        if (!refresh &&
            StringUtils.isSameText(pageInfo.first, "end")
        ) {
            callback?.onLoad(false, false, emptyList())
            loadingPortals.remove(portal)
            return
        }
        val param: MutableMap<String, Any?> = LinkedHashMap()

        // Pages hold 18 items. The same 18 is the threshold in onSuccess that decides whether more
        // pages exist.
        param["limit"] = 18
        if (!StringUtils.isEmpty(pageInfo.first)) {
            param["after"] = pageInfo.first
        }
        // Page is omitted only when getPageInfo returned a null page number.
        pageInfo.second?.let { param["page"] = it }

        param["client_ver"] = ServiceLocator.get(AppConfig::class.java).getClientVer()
        param["day"] = ServiceLocator.get(AppConfig::class.java).getDay()

        Logger.info("Api.Collections", "loadOnlineBookmarkList: /r/b/tabs/list; param=$param")

        // 加载指定的 api
        val loadFun =
            { path: String, params: MutableMap<String, Any?>, json: Boolean ->
                parseBookmarks(HttpApiHelper.getCacheContent(path, params))
            }

        try {
            EventTracker.sendEvent("Api_Bookmark_Request")

            if (!StringUtils.isSameText(action, "onPull")) {
                EventTracker.sendEvent("Api_List_OnLoad_Request")
            } else {
                // For pulls, this records the current time and measures the gap since the previous
                // pull. For example, a prior pull 300000 ms ago gives a duration of 300000, which
                // formatMinutesBucket turns into the reported value; a first pull reports "0".
                val pref = Preferences.get()
                val with = System.currentTimeMillis()
                val last = pref.getLong("last_pull_time", 0L)
                pref.putLong("last_pull_time", with)

                val duration = if (last == 0L) 0L else with - last
                val params =
                    Analytics.newParams()
                        .add(
                            "duration",
                            if (duration == 0L) "0" else Analytics.formatMinutesBucket(duration)
                        )
                        .build()
                EventTracker.logEventWithParams("Api_List_OnPull_Request", params)
            }
            // On a refresh that is not flagged as invoker, cached list content is parsed
            // synchronously and, if non-empty, handed to onRefresh about 20 ms later, ahead of the
            // network result.
            if (refresh && !invoker) {
                val tempInfo = loadFun.invoke("/r/b/tabs/list", param, false)
                if (!CollectionUtils.isNullOrEmpty(tempInfo)) {
                    ThreadUtils.postDelayed(
                        { deliverPreviewPacks(callback, tempInfo) },
                        20L
                    )
                }
            }
            // The cache is used unless the action is "onPull", so pull-to-refresh always goes to
            // the network.
            HttpApiHelper.get(
                "/r/b/tabs/list",
                param,
                useCache = !StringUtils.isSameText("onPull", action),
                listener = object :
                    HttpCallback<Result> {
                    override fun onFailure(result: Result) {
                        EventTracker.sendEvent("Api_Bookmark_Request_Online_Failed")
                        // If the marker was already removed, for example by the outer catch, this
                        // response is ignored.
                        if (!loadingPortals.remove(portal)) {
                            return
                        }
                        // A failed refresh marks the portal "end" and delivers the cached list as
                        // a complete first page with hasMore false, so later load-more calls stop
                        // at the "end" check.
                        if (refresh) {
                            queryIndex[portal] = "end"
                            callback?.onLoad(
                                true, false,
                                loadFun.invoke("/r/b/tabs/list", param, false)
                            )
                            return
                        }
                        Logger.warn(
                            "Api.Collections",
                            "loadOnlineBookmarkList 1: " + result.msg
                        )
                        // A failed load-more keeps the stored cursor and page, so the next
                        // load-more retries the same page.
                        callback?.onFail(emptyList(), result.msg)
                    }

                    override fun onSuccess(result: Result) {
                        EventTracker.sendEvent("Api_Bookmark_Request_Online_Succ")
                        if (!loadingPortals.remove(portal)) {
                            return
                        }
                        try {
                            // Exactly 18 items means more may exist: the cursor becomes the 18th
                            // item's id and the page number advances, for example 1 to 2. Seven
                            // items set the cursor to "end".
                            val packs = parseBookmarks(result.content)
                            val isMore = CollectionUtils.sizeOf(packs) >= 18
                            val pageSize = CollectionUtils.sizeOf(packs)

                            val newQuery: String =
                                if (isMore) packs[pageSize - 1].id
                                else ("end")
                            callback?.onLoad(refresh, isMore, packs)

                            queryIndex[portal] = newQuery
                            // The callback receives the page before the cursor is stored, so a
                            // load-more triggered from inside onLoad still sees the old cursor.
                            pageIndex[portal] = pageInfo.second!! + 1
                        } catch (e: Throwable) {
                            Logger.error("Api.Collections", "loadOnlineBookmarkList 0: ", e)
                            callback?.onFail(emptyList(), e.message)
                        }
                    }
                })
        } catch (e: Throwable) {
            Logger.error("Api.Collections", "loadOnlineBookmarkList: ", e)
            // Clears the marker when the request could not be started, so the portal can be loaded
            // again.
            loadingPortals.remove(portal)
            callback?.onFail(emptyList(), e.message)
        }
    }

    /**
     * 分页拉取书签关联的贴纸列表
     */
    fun loadOnlineBookmarkStickers(
        portal: String,
        action: String,
        refresh: Boolean,
        invoker: Boolean,
        bookmarkId: String,
        callback: ListCallback<OnlineSticker>?,
    ) {
        // This uses the same loadingPortals and cursor maps as the bookmark list, so a portal key
        // shared between the two loaders blocks and overwrites both.
        if (!loadingPortals.add(portal)) {
            return
        }

        val pageInfo = getPageInfo(portal, refresh)
        if (!refresh &&
            StringUtils.isSameText(pageInfo.first, "end")
        ) {
            callback?.onLoad(false, false, emptyList())
            loadingPortals.remove(portal)
            return
        }
        val param: MutableMap<String, Any?> = LinkedHashMap()
        // The bookmark id goes through urlParams for the path template, not through the query
        // params.
        val urlParams = mapOf("bookmarkId" to bookmarkId)

        param["limit"] = 18
        if (!StringUtils.isEmpty(pageInfo.first)) {
            param["after"] = pageInfo.first
        }
        pageInfo.second?.let { param["page"] = it }

        param["client_ver"] = ServiceLocator.get(AppConfig::class.java).getClientVer()

        Logger.info(
            "Api.Collections",
            "loadOnlineBookmarkList: /r/b/bookmarks/{bookmarkId}/stickers; " +
                "param=" + param + "; placeholders=" + urlParams
        )

        // 加载指定的 api
        val path = "/r/b/bookmarks/{bookmarkId}/stickers"
        // Reads cached content for the sticker path and this bookmark, using parseStickers and its
        // updateTime/timestamp exclusions.
        val loadFun =
            { url: String, params: MutableMap<String, Any?>, json: Boolean ->
                val content = HttpApiHelper.getCacheContent(path, params, urlParams)
                parseStickers(content)
            }

        try {
            EventTracker.sendEvent("Api_Bookmark_Stickers_Request")

            // The fourth argument disables the cache for "onPull", as in the bookmark list; the
            // fifth is a fixed 0L.
            HttpApiHelper.get(path, param, urlParams,
                !StringUtils.isSameText("onPull", action),
                0L,
                object : HttpCallback<Result> {
                    override fun onFailure(result: Result) {
                        EventTracker.sendEvent("Api_Bookmark_Stickers_Request_Failed")
                        if (!loadingPortals.remove(portal)) {
                            return
                        }
                        // A failed refresh again falls back to cached stickers as a final first
                        // page and marks the portal "end".
                        if (refresh) {
                            queryIndex[portal] = "end"
                            callback?.onLoad(
                                true, false,
                                loadFun.invoke(path, param, false)
                            )
                            return
                        }
                        Logger.warn(
                            "Api.Collections",
                            "loadOnlineBookmarkList 1: " + result.msg
                        )
                        callback?.onFail(emptyList(), result.msg)
                    }

                    override fun onSuccess(result: Result) {
                        EventTracker.sendEvent("Api_Bookmark_Stickers_Request_Succ")
                        if (!loadingPortals.remove(portal)) {
                            return
                        }
                        try {
                            val packs: MutableList<OnlineSticker> = ArrayList<OnlineSticker>()

                            // For online responses, the fields named updateTime and area are
                            // skipped, a different set from the one parseStickers uses for cached
                            // content.
                            val gson =
                                GsonBuilder()
                                    .setExclusionStrategies(
                                        object : ExclusionStrategy {
                                            override fun shouldSkipField(
                                                fieldAttributes:
                                                FieldAttributes
                                            ): Boolean {
                                                return StringUtils
                                                    .equalsAny(
                                                        fieldAttributes.name,
                                                        "updateTime", "area"
                                                    )
                                            }

                                            override fun shouldSkipClass(clazz: Class<*>?): Boolean {
                                                return false
                                            }
                                        }
                                    )
                                    .create()
                            val tempList =
                                JsonModels.createModels(
                                    result.content,
                                    OnlineSticker::class.java,
                                    gson
                                )
                            packs.clear()

                            packs.addAll(tempList)

                            // The paging rule matches the bookmark list: 18 or more items keeps
                            // paging from the last sticker's id, otherwise the cursor becomes
                            // "end".
                            val isMore = CollectionUtils.sizeOf(packs) >= 18
                            val newQuery: String =
                                if (isMore) packs[CollectionUtils.sizeOf(packs) - 1].id
                                else ("end")
                            callback?.onLoad(refresh, isMore, packs)

                            queryIndex[portal] = newQuery
                            // The page number advances after the callback. pageInfo.second is 1 on
                            // refresh, or the value stored by the previous successful page.
                            pageIndex[portal] = pageInfo.second!! + 1
                        } catch (e: Throwable) {
                            Logger.error("Api.Collections", "loadOnlineBookmarkList 0: ", e)
                            callback?.onFail(emptyList(), e.message)
                        }
                    }
                })
        } catch (e: Throwable) {
            Logger.error("Api.Collections", "loadOnlineBookmarkList: ", e)
            loadingPortals.remove(portal)
            callback?.onFail(emptyList(), e.message)
        }
    }

    /**
     * Reads the preference array stored under the key made from the action's value, for example
     * "report_collection_ids", and returns a mutable copy.
     */
    fun getCollectionIds(action: CollectionAction): MutableList<String> {
        val ids = Preferences.get().getArray(
            action.value + "_collection_ids"
        )
        return ids.toMutableList()
    }

    /**
     * The write runs on an IO coroutine, so a getCollectionIds call made right after this returns
     * may not yet include the new id.
     */
    fun addToCollection(id: String, action: CollectionAction) {
        GlobalScope.launch(Dispatchers.IO) {
            // Ids for OTHER are never stored.
            if (action == CollectionAction.OTHER) return@launch
            // Locks on the object, so the contains check and the append run together across
            // concurrent addToCollection calls, and an id is stored at most once.
            synchronized(this@BookmarkApiHelper) {
                val ids = Preferences.get().getArray(
                    action.value + "_collection_ids"
                )
                if (!ids.contains(id)) {
                    Preferences.get().appendToArray(
                        action.value + "_collection_ids", id
                    )
                }
            }
        }
    }

    /**
     * 本地记录收藏 ID 时使用的分类。
     */
    enum class CollectionAction(val value: String) {
        /**
         * Each value is the prefix of the preference key "<value>_collection_ids".
         */
        REPORT("report"), OTHER("other")
    }
}
