/*
 * Fetches a list of text strings from the server and parses the JSON body with Moshi, offering a
 * suspending call and a callback form that runs it on the IO dispatcher.
 */
package app.sticker.api

import app.analytics.ServiceLocator
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.bratelio.sticker.http.HttpApiHelper
import config.AppConfig
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object RandomTextApi {

    private const val emojiTextPath = "/r/s/stickers/list/emmotionText"

    suspend fun allRandomText(): List<String>? {
        // Any throwable is caught and turned into null, including a missing body (the non-null
        // assertion) or malformed JSON, so callers cannot tell an error from an empty answer.
        return try {
            val params = mutableMapOf<String, Any?>()
            params["client_ver"] = Integer.valueOf(ServiceLocator.getService(AppConfig::class.java).getClientVersion())
            val headers = null
            val result = HttpApiHelper.get(emojiTextPath, params, headers, true)
            val dataString = result.content!!
            val listType = Types.newParameterizedType(MutableList::class.java, String::class.java)
            val json = Moshi.Builder()
            val adapter = json.build().adapter<List<String>>(listType)
            adapter.fromJson(dataString)
        } catch (e: Throwable) {
            null
        }
    }

    fun allRandomTextAsync(callback: ((List<String>?) -> Unit)) {
        GlobalScope.launch(Dispatchers.IO) {
            val randomText = allRandomText()
            // The callback runs on an IO worker thread, not the caller's thread.
            callback.invoke(randomText)
        }
    }
}
