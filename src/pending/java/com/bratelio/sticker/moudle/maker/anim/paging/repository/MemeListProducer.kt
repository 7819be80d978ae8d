/*
 * Fetches one batch of up to 50 memes from the list endpoint and emits it into a channel producer
 * as a single list. The tag is sent only when non-empty, and the client version and today's date
 * are sent only for non-guest users. The success callback parses the result, sends the list and
 * closes the channel. On failure the channel is closed without sending, so the collector gets no
 * items.
 */
package com.bratelio.sticker.moudle.maker.anim.paging.repository

import dates.DateUtils
import settings.AppSettings
import app.util2.Logger
import com.bratelio.sticker.http.HttpCallback
import com.bratelio.sticker.http.HttpClient
import com.bratelio.sticker.http.Result
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose

internal suspend fun ProducerScope<Any>.memeListProducer(
    tag: String?,
    repository: LanviRixRepository
) {
    val TAG = "EmojiRepository"

    Logger.log(TAG, "load start")

    val map = mutableMapOf<String, Any>(
        "limit" to 50
    )
    if (!tag.isNullOrEmpty()) {
        map["tag"] = tag
    }

    if (!HttpClient.isGuest()) {
        map["client_ver"] = AppSettings.getInstance().clientVersion
        map["day"] = DateUtils.getToday()
    }

    Logger.log(TAG, "load get")
    runCatching {
        HttpClient.request("/r/s/stickers/list/memes",
            map,
            null,
            callback = object : HttpCallback {
                override fun onFailed(result: Result) {
                    Logger.log(TAG, "load onFailed error = " + result.msg + " " + result.error)
                    channel.close()
                }

                override fun onSuccess(result: Result) {
                    Logger.log(TAG, "load onSuccess")
                    // A parse exception becomes an empty list, so a successful response always
                    // emits exactly one list, which may be empty.
                    val items = runCatching {
                        repository.parseMemes(result.content)
                    }.getOrNull() ?: arrayListOf()
                    Logger.log(TAG, "return emoji data = " + items.size)
                    // trySend does not suspend, so it can be called from the plain callback. Its
                    // result is not checked.
                    trySend(items)
                    channel.close()
                }
            }
        )
    }.onFailure {
        Logger.log(TAG, "load request error = " + it)
        channel.close()
    }

    // Keeps the producer alive until the callback, or a request that throws, closes the channel.
    awaitClose {  }
}
