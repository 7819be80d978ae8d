/*
 * Fetches a user's followers or followed accounts over HTTP and exposes each request as a cold
 * Flow that emits at most one list. Each call to userFollowers or userFollowing builds a parameter
 * map and a path-argument map. It then hands a callback bound to the flow's producer scope to
 * HttpApiHelper.get. The callback decodes the response body with Moshi, sends the list (or null)
 * and closes the channel, which completes the flow. A failed request closes it with no emission.
 * Nothing is shared between calls, and the request starts only when the flow is collected.
 */
package app.sticker.api

import app.analytics.ServiceLocator
import config.AppConfig
import com.bratelio.sticker.data.api.http.UserFollow
import com.bratelio.sticker.data.api.http.UserFollowJsonAdapter
import com.bratelio.sticker.http.HttpApiHelper
import com.bratelio.sticker.http.HttpCallback
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow

class UserFollowRepository {
    /**
     * Key for the AppConfig version code, added first to every request's parameter map.
     */
    private val clientVersionKey: String = "client_ver"
    
    fun userFollowers(userId: String, after: String?, limit: Int): Flow<List<UserFollow>?> {
        // callbackFlow runs this block once per collector, so each collection issues its own
        // request.
        return kotlinx.coroutines.flow.callbackFlow {
            var followersCallback2: FollowersCallback? = FollowersCallback(this)
            // LinkedHashMap keeps insertion order: with limit 20 and after null it holds
            // client_ver then limit=20, and a non-null after such as "x" appends after=x.
            val map = LinkedHashMap<String, Any>()
            map.put(
                clientVersionKey,
                ServiceLocator.getService<AppConfig>(AppConfig::class.java).getVersionCode()
            )
            map.put("limit", limit)
            if (after != null) {
                map.put("after", after)
            }
            // Its key matches the {userId} placeholder in the path template.
            val map2 = hashMapOf("userId" to userId)
            HttpApiHelper.get(
                "/r/u/users/{userId}/followers",
                map,
                map2,
                false,
                0L,
                followersCallback2!!
            )
            // callbackFlow throws if its block returns without awaitClose. This suspends until a
            // callback closes the channel or the collector cancels, then drops the callback
            // reference.
            awaitClose { followersCallback2 = null }
        }
    }
    
    /**
     * Same request as userFollowers, sent to the following path and answered by FollowingCallback.
     */
    fun userFollowing(userId: String, after: String?, limit: Int): Flow<List<UserFollow>?> {
        return kotlinx.coroutines.flow.callbackFlow {
            var followingCallback2: FollowingCallback? = FollowingCallback(this)
            val map = LinkedHashMap<String, Any>()
            map.put(
                clientVersionKey,
                ServiceLocator.getService<AppConfig>(AppConfig::class.java).getVersionCode()
            )
            map.put("limit", limit)
            if (after != null) {
                map.put("after", after)
            }
            val map2 = hashMapOf("userId" to userId)
            HttpApiHelper.get(
                "/r/u/users/{userId}/following",
                map,
                map2,
                false,
                0L,
                followingCallback2!!
            )
            awaitClose { followingCallback2 = null }
        }
    }
    
    // Parses the follow list and sends it once; null is sent when parsing fails.
    class FollowersCallback(
        private val channel: kotlinx.coroutines.channels.ProducerScope<List<UserFollow>?>,
    ) : HttpCallback<com.bratelio.sticker.http.Result> {
        override fun onResult(result: com.bratelio.sticker.http.Result) {
            val list = kotlin.runCatching {
                val moshi = com.squareup.moshi.Moshi.Builder()
                    .add(
                        UserFollow::class.java,
                        UserFollowJsonAdapter(com.squareup.moshi.Moshi.Builder().build())
                    )
                    .build()
                val type = com.squareup.moshi.Types.newParameterizedType(
                    MutableList::class.java,
                    UserFollow::class.java
                )
                val adapter = moshi.adapter<List<UserFollow>>(type)
                // A null decode trips !!, which runCatching turns into a null list just as it does
                // for malformed JSON.
                adapter.fromJson(result.getContent())!!
            }.getOrNull()
            channel.trySend(list)
            channel.channel.close()
        }
        
        /**
         * Closes without sending, so collectors see the flow complete with no value rather than
         * receiving null.
         */
        override fun onFailure(result: com.bratelio.sticker.http.Result) {
            channel.channel.close()
        }
    }
    
    // Parses the follow list and sends it once; null is sent when parsing fails.
    class FollowingCallback(
        private val channel: kotlinx.coroutines.channels.ProducerScope<List<UserFollow>?>,
    ) : HttpCallback<com.bratelio.sticker.http.Result> {
        override fun onResult(result: com.bratelio.sticker.http.Result) {
            val list = kotlin.runCatching {
                val moshi = com.squareup.moshi.Moshi.Builder()
                    .add(
                        UserFollow::class.java,
                        UserFollowJsonAdapter(com.squareup.moshi.Moshi.Builder().build())
                    )
                    .build()
                val type = com.squareup.moshi.Types.newParameterizedType(
                    MutableList::class.java,
                    UserFollow::class.java
                )
                val adapter = moshi.adapter<List<UserFollow>>(type)
                adapter.fromJson(result.getContent())!!
            }.getOrNull()
            channel.trySend(list)
            channel.channel.close()
        }
        
        /**
         * Like FollowersCallback, a failed request ends the flow without emitting anything.
         */
        override fun onFailure(result: com.bratelio.sticker.http.Result) {
            channel.channel.close()
        }
    }
}
