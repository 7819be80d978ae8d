/*
 * Loads one page of online stickers by making an asynchronous GET and blocking the calling thread
 * until its callback fills a value holder and releases a latch. Page numbers are kept per portal
 * in a shared map: fetchStickers resets and reads the map, and a successful callback advances it.
 * The response body is parsed into OnlineSticker models with some fields excluded. Each call also
 * logs request, result and pull-refresh analytics events.
 */
package app.sticker.api

import app.analytics.ServiceLocator
import app.analytics3.Analytics
import app.util.StringUtils
import app.util.ThreadUtils
import com.google.gson.ExclusionStrategy
import com.google.gson.FieldAttributes
import com.google.gson.GsonBuilder
import com.calrolin.common.data.JsonModels
import com.bratelio.sticker.http.HttpApiHelper
import com.bratelio.sticker.http.HttpCallback
import com.bratelio.sticker.http.Result
import com.bratelio.sticker.pojo.OnlineSticker
import analytics2.EventTracker
import config.AppConfig
import prefs.Preferences
import java.util.Collections
import java.util.HashMap

/**
 * 贴纸接口：
 * 列表：分页
 */
object StickerListApi {

    /**
     * Next page to request for each portal; fetchStickers writes and reads it while the callback
     * also writes it, so it is a synchronized map.
     */
    private val pageIndexes: MutableMap<String, Int> = Collections.synchronizedMap(HashMap())

    /**
     * Carries one response back to the waiting fetchStickers call: it stores the parsed list in
     * holder and counts down latch on both failure and success.
     */
    class StickerListCallback(
        private val portal: String,
        private val holder: ThreadUtils.ValueHolder<List<OnlineSticker>>,
        private val latch: ThreadUtils.Latch
    ) :
        HttpCallback<Result> {
        override fun onFailure(result: Result) {
            EventTracker.sendEvent("Api_Sticker_Request_Failed")
            latch.countDown()
        }

        override fun onSuccess(result: Result) {
            EventTracker.sendEvent("Api_Sticker_Request_Succ")
            val data = result.content
            val list = parseModels(data)
            // 下一次请求的页码
            val idx = pageIndexes[portal]
            // A portal with no entry counts as page 1, so its first success stores 2; after a
            // fresh load (page reset to 1) a success makes the next tokened call send page=2.
            pageIndexes[portal] = (idx ?: 1) + 1
            holder.value = list
            latch.countDown()
        }

    }
    private fun parseModels(data: String): List<OnlineSticker> {
        return JsonModels.createModels(
            data,
            OnlineSticker::class.java,
            GsonBuilder().setExclusionStrategies(GsonUpdateExclusionStrategy()).create()
        )
    }
    /**
     * Keeps updateTime, author and area from being read out of the JSON, so those OnlineSticker
     * fields are never filled by parsing.
     */
    class GsonUpdateExclusionStrategy : ExclusionStrategy {
        override fun shouldSkipField(fieldAttributes: FieldAttributes): Boolean {
            return StringUtils.equalsAny(fieldAttributes.name, "updateTime", "author", "area")
        }
        override fun shouldSkipClass(aClass: Class<*>): Boolean {
            return false
        }
    }
    /**
     * With recommendations or a non-blank token the call counts as loading more; otherwise it
     * counts as a pull-refresh, logs the time since the previous pull and saves the current time
     * for the next one.
     */
    private fun trackPull(includeRecommend: Boolean, afterToken: String?) {
        if (includeRecommend || !afterToken.isNullOrBlank()) {
            EventTracker.sendEvent("Api_List_OnLoad_Request")
            return
        }

        val prev = Preferences.getInstance().getLong("last_pull_time", 0L)
        val now = System.currentTimeMillis()
        Preferences.getInstance().putLong("last_pull_time", now)
        // With no saved time the duration reports "0"; with prev 1,000,000 and now 2,800,000 it is
        // 1,800,000 ms (30 minutes), passed on for minute bucketing.
        val duration = if (prev == 0L) 0L else (now - prev)
        val param = Analytics.newParams()
            .put("duration", if (duration == 0L) "0" else Analytics.formatMinutesBucket(duration))
            .build()
        EventTracker.logEventWithParams("Api_List_OnPull_Request", param)
    }

    fun fetchStickers(
        listType: StickerListType,
        afterToken: String?,
        includeRecommend: Boolean,
        portal: String
    ): List<OnlineSticker>? {
        return try {
            EventTracker.sendEvent("Api_Sticker_Request")
            trackPull(includeRecommend, afterToken)

            val params: MutableMap<String, Any> = mutableMapOf(
                "limit" to 18,
                "anim" to 0
            )
            // Only a null token resets to page 1; a blank, non-null token neither resets the page
            // nor is sent as after.
            if (afterToken == null) {
                pageIndexes[portal] = 1
            }
            if (!afterToken.isNullOrBlank()) {
                params["after"] = afterToken
            }
            // A portal with no entry sends no page, as on a first call with a non-null token.
            val pageIndex = pageIndexes[portal]
            if (pageIndex != null) {
                params["page"] = pageIndex
            }
            params["client_ver"] = ServiceLocator.getService(AppConfig::class.java).getClientVersion()
            params["day"] = ServiceLocator.getService(AppConfig::class.java).getDay()
            // The latch lets this thread wait for the callback, up to 20 seconds, before reading
            // whatever holder then contains.
            val latch = ThreadUtils.createLatch(1)
            val holder = ThreadUtils.ValueHolder<List<OnlineSticker>>()
            // NEW, and any value that is not TOP or SHOW, goes to the news tab.
            val path = when (listType) {
                StickerListType.TOP -> "/r/s/tabs/tops"
                StickerListType.SHOW -> "/r/s/tabs/shows"
                else -> "/r/s/tabs/news"
            }
            // The cache is used only when recommendations are not requested.
            HttpApiHelper.get(path, params, useCache = !includeRecommend, listener = StickerListCallback(portal, holder, latch))
            latch.await(20000L)
            holder.value as List<OnlineSticker>?
        } catch (e: Throwable) {
            null
        }
    }

}
