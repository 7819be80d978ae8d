/*
 * Requests a page of suggested users over HTTP and delivers parsed SearchArtistEntity lists to an
 * ArtistListCallback. loadSuggestedUsers builds the query parameters and passes a SuggestCallback
 * to HttpApiHelper.get. That callback logs the response, parses result.content and forwards either
 * the list or a failure to the listener.
 */
package app.suggest

import app.analytics.ServiceLocator
import app.artist.ArtistListCallback
import config.AppConfig
import app.util2.Logger
import com.calrolin.common.data.JsonModels
import com.bratelio.sticker.http.HttpApiHelper
import com.bratelio.sticker.http.HttpCallback
import com.bratelio.sticker.http.Result
import com.bratelio.sticker.pojo.SearchArtistEntity

class PgcListApiHelper {


    companion object {

        fun loadSuggestedUsers(after: String?, listener: ArtistListCallback) {
            val params = mutableMapOf<String, Any>()
            params["limit"] = 20
            // A null cursor is sent as an empty after value. The page size is fixed at 20 for
            // every request.
            params["after"] = after ?: ""
            val config = ServiceLocator.getService(AppConfig::class.java)
            params["client_ver"] = config.getClientVersion()
            Logger.debug("PgcListApiHelper", "after = $after")
            HttpApiHelper.get(
                "/r/u/users/suggest/vusers", params,
                null, false, 0L, SuggestCallback(listener)
            )
        }

        private fun parseArtists(json: String): List<SearchArtistEntity> {
            return JsonModels.createModels(json, SearchArtistEntity::class.java)
        }

        /**
         * Each request gets its own callback instance, holding the listener that started it.
         */
        class SuggestCallback(private val listener: ArtistListCallback) : HttpCallback<Result> {
            override fun onFailure(result: Result) {
                Logger.debug("PgcListApiHelper", "result failed ${result.error}")
                listener.onFailure()
            }

            /**
             * An exception thrown by createModels propagates out of onSuccess before the listener
             * is called, so the listener then receives neither onSuccess nor onFailure.
             */
            override fun onSuccess(result: Result) {
                Logger.debug("PgcListApiHelper", result.content)
                val artists = parseArtists(result.content)
                Logger.debug("PgcListApiHelper", artists.toString())
                listener.onSuccess(artists)
            }
        }
    }
}
