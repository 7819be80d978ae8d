/*
 * Fetches template stickers from an HTTP endpoint and exposes each request as a flow that emits at
 * most one list and then completes. The instance keeps shared state between calls: a page counter
 * that advances on each successful response and a stickers list replaced with the latest batch.
 * Calling loadStickers with a null category resets the counter, so a full refresh starts again
 * from page 1.
 */
package emotion

import app.config.ConfigLoader
import app.util.CollectionUtils
import app.util.StringUtils
import com.google.gson.ExclusionStrategy
import com.google.gson.FieldAttributes
import com.google.gson.GsonBuilder
import com.calrolin.common.data.JsonModels
import com.bratelio.sticker.http.HttpApiHelper
import com.bratelio.sticker.http.HttpCallback
import com.bratelio.sticker.http.Result
import com.bratelio.sticker.pojo.OnlineSticker
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.channelFlow
import sticker.cloud.StickerSettings

class EmotionRepository {

    /**
     * Holds only the most recent successful batch, cleared before each refill.
     */
    val stickers = mutableListOf<OnlineSticker>()
    var page = 1
    /**
     * Parses the response body into stickers while skipping the fields named in
     * GsonExclusionStrategy, then drops null entries.
     */
    private fun decodeStickers(content: String): List<OnlineSticker> {
        val models = JsonModels.createModels(content, OnlineSticker::class.java,
            GsonBuilder().setExclusionStrategies(GsonExclusionStrategy()).create()
        )
        CollectionUtils.removeNulls(models)
        return models
    }

    /**
     * A non-null category is sent as the "after" cursor, so it doubles as the position to continue
     * from.
     */
    fun loadStickers(category: String? = null): Flow<List<OnlineSticker>> = channelFlow {
        val params = buildMap<String, Any> {
            put("limit", 50)
            put("anim", 0)
            category?.let { put("after", it) }
            // A request without a cursor starts again from the first page
            if (category == null) page = 1
            put("page",page)
            put("client_ver", ConfigLoader.getInstance().versionCode)
            put("day", StickerSettings.getActiveDays())
        }
        runCatching {
            HttpApiHelper.get("/r/s/tabs/templates", params, useCache = false, listener = object : HttpCallback<Result> {
                override fun onSuccess(result: Result) {
                    // The page counter advances before decoding, so even an undecodable response
                    // moves on to the next page.
                    page++
                    val list: List<OnlineSticker> = runCatching { decodeStickers(result.content) }.getOrNull() ?: emptyList()
                    stickers.clear()
                    stickers.addAll(list)
                    trySend(list)
                    // Closing right after the single send ends awaitClose and completes the flow.
                    channel.close()
                }

                override fun onFailure(result: Result) {
                    // Failure closes the flow with no emission at all.
                    channel.close()
                }
            })
        }
        // Keeps the producer suspended until a callback closes the channel; without it,
        // channelFlow would finish before the asynchronous response arrived.
        awaitClose()
    }
    companion object
    private class GsonExclusionStrategy : ExclusionStrategy {
        override fun shouldSkipField(f: FieldAttributes): Boolean {
            // Fields named updateTime, author or area are never read from the JSON.
            return StringUtils.equalsAny(f.name,
                "updateTime", "author", "area")
        }

        override fun shouldSkipClass(c: Class<*>?): Boolean {
            return false
        }
    }
}
