/*
 * Fetches recommended search tags once as a Flow, and stores a search tag string in the key-value
 * store. observeTags sends a request to a fixed path, parses the response into tag entities and
 * emits a single list before closing. On a request error it closes without emitting.
 */
package com.bratelio.sticker.moudle.search.suggest.tag

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.bratelio.sticker.http.HttpClient
import com.bratelio.sticker.http.Result
import com.bratelio.sticker.http.ResultCallback

import app.util.CollectionUtils
import dates.DateUtils
import app.AppInfo
import storage.KeyValueStore

import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow

object SearchTagUtils {

    private val tagsUrl: Lazy<String> = lazy { createTagsPath() }

    private fun buildResults(content: String): List<SearchTagItemEntity> {
        return Gson().fromJson<List<SearchTagItemEntity>>(content,
            object : TypeToken<List<SearchTagItemEntity>>() {}.type).also {
            CollectionUtils.removeNullElements(it)
        }!!
    }

    private fun readTagsUrl(): String {
        return tagsUrl.value
    }

    private fun createTagsPath(): String {
        return "/r/t/tags/recommends"
    }

    fun observeTags(): Flow<List<SearchTagItemEntity>> = callbackFlow {
        val map = mutableMapOf<String, Any>().apply {
            put("limit", 10)
            // Signed-out requests also carry the app version code and the current day.
            if (!HttpClient.isLoggedIn()) {
                put("client_ver", AppInfo.getInstance().versionCode())
                put("day", DateUtils.getCurrentDay())
            }
        }

        HttpClient.request(readTagsUrl(), map, null, false, 0L, object : ResultCallback {
            override fun onError(e: Result?) {
                // Closing with no emission completes the flow empty.
                channel.close()
            }

            override fun onSuccess(result: Result) {
                // Any parse failure, including a null from empty content hitting the non-null
                // assertion, yields an empty list instead.
                val tagList = runCatching {
                    buildResults(result.content)
                }.getOrNull() ?: ArrayList()

                trySend(tagList)

                channel.close()
            }
        })

        // Suspends until one of the callbacks closes the channel.
        awaitClose()
    }


    fun saveSearchTagWhere(where: String) {
        KeyValueStore.getInstance().putString("search_tag_where", where)
    }

}
