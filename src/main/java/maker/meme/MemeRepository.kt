/*
 * Fetches a list of meme entities from an HTTP endpoint as a callback-based flow. The flow emits
 * at most one list and then completes. The request carries the result limit, an optional tag, the
 * app version code and the active-day count. On success, parseMemes turns the response JSON into
 * entities.
 */
package maker.meme

import app.config.ConfigLoader
import app.util.CollectionUtils
import app.util2.Logger
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.bratelio.sticker.http.HttpApiHelper
import com.bratelio.sticker.http.HttpCallback
import com.bratelio.sticker.http.Result
import com.bratelio.sticker.moudle.maker.anim.entity.LanviRixEntity
import java.lang.reflect.Type
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.callbackFlow
import sticker.cloud.StickerSettings

class MemeRepository {

    companion object {
        /**
         * Sent as the request's limit, which caps how many memes one call returns.
         */
        private const val LOAD_COUNT = 50
    }

    private var loadCount = 1

    fun parseMemes(jsonStr: String): List<LanviRixEntity> {
        val type: Type = object : TypeToken<List<LanviRixEntity>>() {}.type
        val results = Gson().fromJson<List<LanviRixEntity>>(jsonStr, type)
        // Runs before the non-null assertion below, so a null parse result still throws there.
        CollectionUtils.removeNulls(results)
        return results!!
    }

    /**
    limit：這裡限制每次拉取的個數預設一次50筋
    client_ver:版本號
     */
    fun loadMemeList(tag: String?) = callbackFlow<List<LanviRixEntity>> {
        Logger.log("EmojiRepository", "load start")
        val map = mutableMapOf<String, Any>()
        map["limit"] = LOAD_COUNT
        // The tag key is left out for both null and empty tags, so the server receives no tag
        // filter.
        if (!tag.isNullOrEmpty()){
            map["tag"] = tag
        }
        map["client_ver"] = ConfigLoader.instance.versionCode
        map["day"] = StickerSettings.getActiveDays()
        Logger.log("EmojiRepository", "load get")
        runCatching {
            HttpApiHelper.get("/r/s/stickers/list/memes", map, null, listener = object : HttpCallback<Result>{
                override fun onFailed(result: Result) {
                    Logger.log("EmojiRepository", "load onFailed error = ${result.msg + " " + result.error}")
                    // The channel closes without sending anything, so collectors see the flow
                    // complete with no value.
                    channel.close()
                }

                override fun onSuccess(result: Result) {
                    Logger.log("EmojiRepository", "load onSuccess")
                    // Parse errors become an empty list, so a successful response always emits
                    // exactly one list.
                    val data = runCatching {
                        parseMemes(result.content)
                    }.getOrNull() ?: ArrayList()
                    Logger.log("EmojiRepository", "return emoji data = ${data.size}")
                    trySend(data)
                    channel.close()
                }
            })
        }.onFailure {
            Logger.log("EmojiRepository", "load start failed error = ${it.message}")
            channel.close()
        }
        // Keeps the flow open until the channel is closed. callbackFlow requires this call
        // and throws without it.
        awaitClose { }
    }


}
