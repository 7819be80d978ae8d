/*
 * Turns the callback-style HTTP GET for a user's collection list into a Flow. The callback parses
 * the JSON body into bookmarks, sends that list once and closes the channel. A failure closes the
 * channel with nothing sent.
 */
package app.user2

import app.config.ConfigLoader
import app.util2.Logger
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.bratelio.sticker.http.HttpApiHelper
import com.bratelio.sticker.http.HttpCallback
import com.bratelio.sticker.http.Result
import com.bratelio.sticker.pojo.OnlineBookmark
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow

class UserCollectionsRepository{

    private val clientVersion = "client_ver"

    fun fetchCollections(userId:String, after:String? = null, limit: Int = 18): Flow<List<OnlineBookmark>?> = callbackFlow {
        var callback: HttpCallback<Result>? = object : HttpCallback<Result> {

            // A body that fails to parse sends null rather than failing the flow.
            override fun onSuccess(result: Result) {
                Logger.log("UserCollec","resultCollections: "+result.content)
                val list: List<OnlineBookmark>? =
                    runCatching { Moshi.Builder().build().adapter<List<OnlineBookmark>>(
                        Types.newParameterizedType(List::class.java, OnlineBookmark::class.java))
                        .fromJson(result.content) }.getOrNull()
                Logger.log("UserCollec","resultCollections rr: "+list)
                trySend(list)
                channel.close()
            }

            // Because nothing is sent here, a collector calling first() gets
            // NoSuchElementException.
            override fun onFailure(result: Result) {
                channel.close()
            }
        }
        val params = mutableMapOf<String,Any>(clientVersion to ConfigLoader.getInstance().versionCode,
            "limit" to limit)
        after?.let { params["after"] = it}
        // A fake id is sent as a null user segment.
        val userId = if(userId=="fake_id") null else userId
        HttpApiHelper.get("/r/b/tabs/user/$userId",params, useCache = true,
            listener = callback!!)

        // Suspends until the channel is closed or the collector cancels, then drops the local
        // callback reference.
        awaitClose { callback = null }
    }

}
