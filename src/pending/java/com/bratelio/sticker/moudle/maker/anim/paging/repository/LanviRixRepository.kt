/*
 * Fetches a list of meme entries as a one-shot flow. loadMemes builds the query parameters, issues
 * a callback-based GET, and on success parses the body with parseMemes, sends the list once and
 * closes the channel. On failure, or if the call itself throws, the channel closes without
 * sending, so collectors get no value.
 */
package com.bratelio.sticker.moudle.maker.anim.paging.repository

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.bratelio.sticker.http.HttpClient
import com.bratelio.sticker.http.Result
import com.bratelio.sticker.http.ResultCallback
import com.bratelio.sticker.moudle.maker.anim.entity.LanviRixEntity
import app.util.CollectionUtils
import dates.DateUtils
import appconfig.AppInfo
import app.util2.Logger
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow

class LanviRixRepository {

    private var page = 1

    /**
     * The TypeToken keeps the element type for Gson. The parsed list goes through removeNulls
     * before it is returned. Malformed JSON throws here, and loadMemes catches that.
     */
    fun parseMemes(jsonStr: String): List<LanviRixEntity> {
        val listType = object : TypeToken<List<LanviRixEntity>>() {}.type
        val data: List<LanviRixEntity> = Gson().fromJson(jsonStr, listType)
        CollectionUtils.removeNulls(data)
        return data
    }

    fun loadMemes(tag: String?): Flow<List<LanviRixEntity>> = callbackFlow {
        Logger.log(TAG, "load start")
        val params: MutableMap<String, Any> = mutableMapOf(
            "limit" to 50,
        )
        // A null or empty tag is left out rather than sent as a blank value.
        if (!tag.isNullOrEmpty()) {
            params["tag"] = tag
        }

        // Callers who are not logged in also send the app version code and today's date.
        if (!HttpClient.isLogin()) {
            params["client_ver"] = AppInfo.getInstance().versionCode
            params["day"] = DateUtils.today()
        }


        Logger.log(TAG, "load get")
        runCatching {
            HttpClient.get("/r/s/stickers/list/memes", params, null, callback = object : ResultCallback {
                override fun onSuccess(result: Result) {
                    Logger.log(TAG, "load onSuccess")
                    // A parse exception falls back to an empty list, so a successful response
                    // still sends exactly one list.
                    val data = runCatching {
                        parseMemes(result.content)
                    }.getOrNull() ?: mutableListOf()

                    Logger.log(TAG, "return emoji data = ${data.size}")
                    trySend(data)
                    // Closing after the single send ends the flow; until then awaitClose keeps it
                    // suspended.
                    channel.close()
                }

                override fun onFailed(result: Result) {
                    Logger.log(TAG, "load onFailed error = ${result.msg} ${result.error}")
                    channel.close()
                }
            })
        }.onFailure {
            Logger.log(TAG, "load start error = $it")
            channel.close()
        }

        // Keeps the flow open until the channel is closed.
        awaitClose {

        }
    }

    companion object {
        private const val TAG = "EmojiRepository"
    }

}
