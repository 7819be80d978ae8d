/*
 * Fetches sticker lists from several HTTP endpoints and turns each JSON response into a list of
 * OnlineSticker. Each flow method builds an HttpCallback, starts a GET through HttpApiHelper and
 * wraps the callback in a cold callbackFlow. Nothing is sent until the flow is collected, and each
 * collection sends a new request. On success the flow emits one parsed list and completes; on
 * failure it closes with an IOException. Every success goes through parseStickers, and request
 * values such as client version and language are read from ConfigLoader at collection time.
 */
package app.tags

import com.google.gson.ExclusionStrategy
import com.google.gson.FieldAttributes
import com.google.gson.GsonBuilder
import com.calrolin.common.data.JsonModels
import com.calrolin.uc.UserCenter
import com.bratelio.sticker.http.HttpApiHelper
import com.bratelio.sticker.http.HttpCallback
import com.bratelio.sticker.http.Result
import com.bratelio.sticker.moudle.tag.data.NewUserTag
import com.bratelio.sticker.pojo.OnlineSticker
import java.io.IOException
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import app.config.ConfigLoader
import app.util.CollectionUtils
import app.util.StringUtils
import sticker.cloud.StickerSettings

object TagsRepository {
    /**
     * Builds a new Gson on every call. Any field named updateTime, author or area, in any class,
     * is skipped during mapping and keeps its default value. Null entries are then removed from
     * the returned list.
     */
    fun parseStickers(jsonStr: String): List<OnlineSticker> {
        return JsonModels.createModels(
            jsonStr, OnlineSticker::class.java,
            GsonBuilder()
                .setExclusionStrategies(object : ExclusionStrategy {
                    override fun shouldSkipField(f: FieldAttributes): Boolean {
                        return StringUtils.equalsAny(f.name, "updateTime", "author", "area")
                    }

                    // Returning false means no whole class is excluded, so only the named fields
                    // are filtered.
                    override fun shouldSkipClass(clazz: Class<*>): Boolean {
                        return false
                    }
                })
                .create()
        ).also { CollectionUtils.removeNulls(it) }
    }

    /**
     * Builds the query string by hand, with limit fixed at 18, then page, client version and one
     * tags parameter per distinct tag. For example, page 2 with tags [a, b, a] gives
     * "?limit=18&page=2&client_ver=…&tags=a&tags=b".
     */
    fun requestMultiAiTagStickers(page: Int, tags: ArrayList<String>, listener: HttpCallback<Result>) {
        val sb = StringBuilder()
        sb.append("?")
        sb.append("limit=18")
        sb.append("&page=$page")
        sb.append("&client_ver=${ConfigLoader.getInstance().versionCode}")
        // Kotlin's toSet keeps first-seen order, so duplicate tags are dropped without reordering
        // the rest.
        tags.toSet().forEach {
            sb.append("&tags=$it")
        }
        // The params map is null because the whole query is already part of the path.
        HttpApiHelper.get("/r/s/stickers/list/multiAITag$sb", null, null, false, 0L, listener)
    }

    /**
     * Emits exactly one list, then completes. A failed request closes the flow with an
     * IOException instead of emitting a list.
     */
    fun getStickers4Tags(page: Int, tags: ArrayList<String>): Flow<List<OnlineSticker>> = callbackFlow {
        val listener = object : HttpCallback<Result> {
            override fun onFailure(result: Result) {
                close(IOException("Request for tag stickers failed"))
            }

            override fun onSuccess(result: Result) {
                val it = parseStickers(result.content)
                // callbackFlow's default buffer holds this single element, so closing right after
                // still delivers it to the collector.
                trySend(it)
                close()
            }
        }
        requestMultiAiTagStickers(page, tags, listener)
        // Suspends until a callback closes the channel or the collector cancels. The block only
        // references the channel and does not cancel the HTTP request.
        awaitClose { channel }
    }


    fun getStickers4AiTagStickerSearch(page: Int, tag: String): Flow<List<OnlineSticker>> = callbackFlow {
        val listener = object : HttpCallback<Result> {
            override fun onFailure(result: Result) {
                close(IOException("Request for tag stickers failed"))
            }

            override fun onSuccess(result: Result) {
                val it = parseStickers(result.content)
                trySend(it)
                close()
            }
        }
        // Unlike the multi-tag request, parameters go through a map, and day comes from
        // StickerSettings.getActiveDays().
        val map = HashMap<String?, Any?>()
        map["keyword"] = tag
        map["lang"] = ConfigLoader.getInstance().contentLang2
        map["limit"] = 18
        map["page"] = page
        map["anim"] = 0
        map["day"] = StickerSettings.getActiveDays()
        HttpApiHelper.get("/r/s/stickers/list/aiTagSearch", map, null, false, 0L, listener)
        awaitClose { channel }
    }

    fun getTabsSticker(tag: String, after: String?): Flow<List<OnlineSticker>> = callbackFlow {
        val listener = object : HttpCallback<Result> {
            override fun onFailure(result: Result) {
                close(IOException("Request for tag stickers failed"))
            }

            override fun onSuccess(result: Result) {
                val it = parseStickers(result.content)
                trySend(it)
                close()
            }
        }
        val map = HashMap<String?, Any?>()
        // Pages are chained by the after cursor. A null cursor is sent as an empty string rather
        // than left out.
        map["after"] = after ?: ""
        map["client_ver"] = ConfigLoader.getInstance().versionCode
        map["limit"] = 18
        map["anim"] = 0
        map["tag"] = tag
        map["lang"] = ConfigLoader.getInstance().contentLang2
        HttpApiHelper.get("/r/t/tabs/stickers", map, null, false, 0L, listener)
        awaitClose { channel }
    }

    /**
     * Reads NewUserTagConfigs.tags on every access; nothing is cached here.
     */
    val newUserTags: List<NewUserTag> get() = NewUserTagConfigs.tags

    fun getMyTagStickers(after: String?): Flow<List<OnlineSticker>> = callbackFlow {
        val listener = object : HttpCallback<Result> {
            override fun onFailure(result: Result) {
                close(IOException("Request for tag stickers failed"))
            }

            override fun onSuccess(result: Result) {
                val it = parseStickers(result.content)
                trySend(it)
                close()
            }
        }
        // The user id is read when the flow is collected, not when getMyTagStickers is called.
        val url = "/r/u/users/${UserCenter.getInstance().userId}/tagStickers"
        val map = HashMap<String?, Any?>()
        map["after"] = after ?: ""
        map["client_ver"] = ConfigLoader.getInstance().versionCode
        HttpApiHelper.get(url, map, null, false, 0L, listener)
        awaitClose { channel }
    }

}
