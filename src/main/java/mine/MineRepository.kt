/*
 * Fetches a page of the current user's downloaded stickers over HTTP and exposes it as a cold
 * Flow. Each collection of getDownloadStickers sends one GET request. The request's callback
 * parses the body with parseStickers and then closes the channel, so the flow emits at most one
 * list and then completes. A failed request or a body that does not parse completes it with no
 * emission.
 */
package mine

import app.config.ConfigLoader
import app.util.StringUtils
import app.util2.Logger
import com.google.gson.ExclusionStrategy
import com.google.gson.FieldAttributes
import com.google.gson.GsonBuilder
import com.calrolin.common.data.JsonModels
import com.calrolin.uc.UserCenter
import com.bratelio.sticker.http.HttpApiHelper
import com.bratelio.sticker.http.HttpCallback
import com.bratelio.sticker.http.Result
import com.bratelio.sticker.pojo.OnlineSticker
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import sticker.cloud.StickerSettings

object MineRepository {
    private const val TAG = "MineRepository"

    fun getDownloadStickers(
        after: String? = null,
        limit: Int = 18
    ): Flow<List<OnlineSticker>> = callbackFlow {
        var cb: HttpCallback<Result>? = object : HttpCallback<Result> {
            override fun onSuccess(result: Result) {
                Logger.log(TAG, "resultCollections: " + result.content)
                // A body that does not parse is a failed request: nothing is sent.
                val bean = runCatching { parseStickers(result.content) }.getOrNull()
                Logger.log(TAG, "resultCollections rr: $result")
                bean?.let { trySend(it) }
                // Closing right after the single send ends the flow and lets awaitClose return.
                channel.close()
            }

            override fun onFail(result: Result?) {
                channel.close()
            }
        }
        val params = mutableMapOf<String?, Any?>()
        params["client_ver"] = ConfigLoader.instance.versionCode
        params["limit"] = limit
        params["day"] = StickerSettings.getActiveDays()
        // The after key is added only when a cursor is given, so a first-page request carries no
        // after parameter at all.
        if (after != null) {
            params["after"] = after
        }
        val path = "/r/u/users/${userId}/downloaded/stickers"
        HttpApiHelper.get(path, params, listener = cb!!)
        // Drop the callback reference once the flow is closed
        awaitClose { cb = null }
    }

    private fun parseStickers(content: String): List<OnlineSticker> {
        val gson = GsonBuilder().setExclusionStrategies(FieldExclusionStrategy())
            .create()
        val stickers = JsonModels.createModels<OnlineSticker>(
            content,
            OnlineSticker::class.java,
            gson
        )
        // Null elements from the model parser are removed in place, so callers get only non-null
        // stickers; a null list reaches the !! below and throws, which the runCatching in
        // getDownloadStickers turns into no emission.
        if (stickers != null && stickers.isNotEmpty()) {
            val iterator = stickers.iterator()
            while (iterator.hasNext()) {
                if (iterator.next() == null) {
                    iterator.remove()
                }
            }
        }
        Logger.log(TAG, "buildResults: " + stickers!!.size)
        return stickers
    }

    /**
     * Null when the user center reports the literal fake_id.
     */
    val userId: String?
        get() = UserCenter.getInstance().userId.takeIf { it != "fake_id" }

    private class FieldExclusionStrategy : ExclusionStrategy {
        override fun shouldSkipField(f: FieldAttributes): Boolean {
            // Fields with these names are skipped by Gson while parsing, so they stay at their
            // defaults on each OnlineSticker.
            return StringUtils.equalsAny(f.name, "updateTime", "author", "area")
        }

        override fun shouldSkipClass(clazz: Class<*>?): Boolean {
            return false
        }
    }
}
