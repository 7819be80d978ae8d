/*
 * Downloads style templates over HTTP into two lists: a per-instance list replaced on each
 * successful fetch, and a shared companion cache filled once by preloadStyleList through a private
 * instance. loadStyleFlow wraps the callback request in a flow that emits at most one list and
 * then completes. The companion readers lock the shared cache and shuffle it on each read.
 */
package app.maker.styles

import app.config.ConfigLoader
import app.util.CollectionUtils
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import com.bratelio.sticker.http.HttpApiHelper
import com.bratelio.sticker.http.HttpCallback
import com.bratelio.sticker.http.Result
import com.bratelio.sticker.moudle.maker.Material
import com.bratelio.sticker.moudle.maker.data.MakerStyleEntity
import com.bratelio.sticker.moudle.maker.data.MakerStyleTypeAdapter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.launch
import sticker.cloud.StickerSettings

class StyleListRepository {

    /**
     * Holds the last successfully fetched list, replaced under its own lock; the paging source
     * reads it to skip a network call.
     */
    val styles = mutableListOf<MakerStyleEntity>()

    /**
     * Reset to 1 for a null cursor and advanced after each success, so repeated non-null-cursor
     * requests ask for pages 2, 3 and so on.
     */
    var page: Int = 1

    /**
     * A new Gson with the custom entity adapter is built per call; a JSON null makes the non-null
     * assertion throw, which onSuccess absorbs with runCatching.
     */
    private fun parseStyles(json: String) : List<MakerStyleEntity> {
        val gson = GsonBuilder()
            .registerTypeAdapter(MakerStyleEntity::class.java, MakerStyleTypeAdapter())
            .create()
        val typeToken = object : TypeToken<List<MakerStyleEntity>>() {}.type
        val result : List<MakerStyleEntity>? = gson.fromJson(json, typeToken)
        result?.let { CollectionUtils.removeNulls(it) }
        return result!!
    }


    /**
     * The single default entry is reparsed on every call.
     */
    fun defaultStyles() : List<MakerStyleEntity> {
        return parseStyles("[{\"id\":\"no_style\",\"content\":\"{\\\"material\\\":\\\"text\\\",\\\"text\\\":\\\"\\\",\\\"region\\\":{\\\"scale\\\":1,\\\"cx\\\":256,\\\"cy\\\":256,\\\"rotation\\\":0},\\\"textStyle\\\":{\\\"fontSize\\\":52,\\\"fontFamily\\\":\\\"Anton\\\",\\\"align\\\":\\\"center\\\",\\\"textColor\\\":{\\\"mode\\\":\\\"solid\\\",\\\"colors\\\":[\\\"#ffffff\\\"]},\\\"stroke\\\":\\\"#000000\\\",\\\"strokeWidth\\\":1,\\\"textShadow\\\":{\\\"dx\\\":0,\\\"dy\\\":0,\\\"color\\\":\\\"#00000000\\\",\\\"radius\\\":0}}}\",\"thumb\":\"https://assets.example/stickerStyles/ff7a19c484f2081cb8af61480d77cee5.webp\"}]")
    }

    fun loadStyleFlow(
        cursor: String?
    ) : Flow<List<MakerStyleEntity>> = callbackFlow {
        val params = mutableMapOf<String, Any?>()
        params["limit"] = 50
        params["anim"] = 0
        // An empty cursor, as preloadStyleList passes, still counts as non-null: it is sent as
        // after and does not reset page.
        if (cursor != null) {
            params["after"] = cursor
        }
        if (cursor == null) {
            page = 1
        }
        params["page"] = page
        params["client_ver"] = ConfigLoader.instance.versionCode
        params["day"] = StickerSettings.getActiveDays()
        runCatching {
            HttpApiHelper.get(
                "/r/s/stickerStyles/tabs/templates",
                params,
                null,
                listener = object : HttpCallback<Result> {
                    override fun onSuccess(response: Result) {
                        page++
                        // A response that cannot be parsed clears the cached styles and is sent as an empty list
                        val list = runCatching { parseStyles(response.content) }.getOrNull()
                            ?: mutableListOf()
                        synchronized(styles) {
                            styles.clear()
                            styles.addAll(list)
                        }
                        trySend(list)
                        channel.close()
                    }

                    // Closing without sending completes the flow empty, so first() throws and
                    // firstOrNull() returns null in the callers.
                    override fun onFailure(response: Result) {
                        channel.close()
                    }
                })
        }
        // Keeps the producer suspended until a callback closes the channel.
        awaitClose { }
    }

    companion object {
        private val cachedStyles = mutableListOf<MakerStyleEntity>()

        @JvmStatic
        fun getMaterials() : List<Material> {
            return synchronized(cachedStyles) {
                cachedStyles.shuffle()
                cachedStyles.map { it.content }
            }
        }

        fun pickRandomMaterial() : Material {
            return synchronized(cachedStyles) {
                cachedStyles.shuffle()
                // An empty cache yields a new default material instead of null.
                cachedStyles.randomOrNull()?.content?.copy() ?: Material.createDefault()
            }
        }

        @JvmStatic
        fun preloadStyleList() {
            synchronized(cachedStyles) {
                // Returns at once when an earlier preload already filled the cache.
                if (cachedStyles.isNotEmpty()) return
            }
            GlobalScope.launch(Dispatchers.IO) {
                instance.loadStyleFlow("")
                    .firstOrNull()?.let {
                        // An empty download leaves any existing cache unchanged.
                        if (it.isNotEmpty()) {
                            synchronized(cachedStyles) {
                                cachedStyles.clear()
                                cachedStyles.addAll(it)
                            }
                        }
                    }
            }

        }

        private val instance = StyleListRepository()
    }
}
