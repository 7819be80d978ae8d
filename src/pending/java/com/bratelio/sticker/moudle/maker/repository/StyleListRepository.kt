/*
 * Loads sticker style templates from the server as one-shot flows and keeps two lists of them. The
 * instance's styles list is replaced on each successful load. The process-wide cachedStyles in the
 * companion backs the random and shuffled picks. loadStyles keeps a page counter that resets on a
 * null cursor and advances on each success. prefetchIfEmpty fills the cache in the background
 * through one shared instance, so randomMaterial returns the default until that load lands.
 */
package com.bratelio.sticker.moudle.maker.repository

import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import com.bratelio.sticker.http.HttpClient
import com.bratelio.sticker.http.Result
import com.bratelio.sticker.http.ResultCallback
import com.bratelio.sticker.moudle.maker.Material
import com.bratelio.sticker.moudle.maker.data.MakerStyleEntity
import com.bratelio.sticker.moudle.maker.data.MakerStyleTypeAdapter
import app.util.CollectionUtils
import dates.DateUtils
import appconfig.AppInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.lastOrNull

class StyleListRepository {

    val styles: MutableList<MakerStyleEntity> = mutableListOf()

    var page = 1

    /**
     * Registers MakerStyleTypeAdapter, so each element is built by that adapter rather than by
     * plain reflection. A new Gson instance is built on every call.
     */
    private fun parseStyles(content: String): List<MakerStyleEntity> {
        val type = object : TypeToken<List<MakerStyleEntity>>() {}.type
        val builder = GsonBuilder()
        builder.registerTypeAdapter(MakerStyleEntity::class.java, MakerStyleTypeAdapter())
        val create = builder.create()
        val data: List<MakerStyleEntity> = create.fromJson(content, type)
        CollectionUtils.removeNulls(data)
        return data
    }

    /**
     * Runs a single hard-coded entry with id no_style through the same parsing path as server
     * data.
     */
    fun defaultStyles(): List<MakerStyleEntity> {
        val content = """
            [{"id":"no_style","content":"{\"material\":\"text\",\"text\":\"\",\"region\":{\"scale\":1,\"cx\":256,\"cy\":256,\"rotation\":0},\"textStyle\":{\"fontSize\":52,\"fontFamily\":\"Anton\",\"align\":\"center\",\"textColor\":{\"mode\":\"solid\",\"colors\":[\"#ffffff\"]},\"stroke\":\"#000000\",\"strokeWidth\":1,\"textShadow\":{\"dx\":0,\"dy\":0,\"color\":\"#00000000\",\"radius\":0}}}","thumb":"https://img.cdn.example/stickerStyles/ff7a19c484f2081cb8af61480d77cee5.webp"}]
        """.trimIndent()
        return parseStyles(content)
    }

    fun loadStyles(after: String?): Flow<List<MakerStyleEntity>> = callbackFlow {
        val params: MutableMap<String, Any> = mutableMapOf(
            "limit" to 50,
            "anim" to 0,
        )

        after?.let {
            params["after"] = after
        }

        // Only a null cursor restarts paging. An empty string, as prefetchIfEmpty passes, keeps
        // the current page and is still sent as after.
        if (after == null) {
            page = 1
        }
        params["page"] = page

        if (!HttpClient.isLogin()) {
            params["client_ver"] = AppInfo.getInstance().versionCode
            params["day"] = DateUtils.today()
        }


        runCatching {
            HttpClient.get("/r/s/stickerStyles/tabs/templates", params, null, callback = object : ResultCallback {
                override fun onSuccess(result: Result) {
                    // The page advances even when parsing then fails and an empty list is sent.
                    // For example, two successful loads after a null cursor request page 1, then
                    // page 2.
                    page += 1
                    val data = runCatching {
                        parseStyles(result.content)
                    }.getOrNull() ?: mutableListOf()

                    // Clearing and refilling under the list's own lock means readers that also
                    // lock styles never see it half-filled.
                    synchronized(styles) {
                        styles.clear()
                        styles.addAll(data)
                    }
                    trySend(data)
                    channel.close()
                }

                override fun onFailed(result: Result) {
                    channel.close()
                }
            })
        }.onFailure {
            channel.close()
        }

        awaitClose {

        }
    }

    companion object {
        private val cachedStyles: MutableList<MakerStyleEntity> = mutableListOf()
        private val INSTANCE: StyleListRepository = StyleListRepository()

        @JvmStatic
        fun shuffledContents(): List<Material?> {
            // Shuffles the shared cache in place, so the order changes for every caller. Each
            // entry is mapped to its content while the lock is held.
            val result = synchronized(cachedStyles) {
                cachedStyles.shuffle()
                cachedStyles.map { it.content }
            }
            return result
        }

        fun randomMaterial(): Material {
            synchronized(cachedStyles) {
                cachedStyles.shuffle()
                // An empty cache yields Material.createDefault(). Otherwise the picked content is
                // cloned rather than handed out directly.
                return cachedStyles.randomOrNull()?.content?.clone() ?: Material.createDefault()
            }
        }

        @JvmStatic
        fun prefetchIfEmpty() {
            val needLoad = synchronized(cachedStyles) {
                cachedStyles.isEmpty()
            }
            if (!needLoad) return
            GlobalScope.launch(Dispatchers.IO) {
                // lastOrNull waits for the flow to close and yields null if nothing was sent. A
                // failed or empty load therefore leaves the cache empty, and a later call tries
                // again.
                val latest = INSTANCE.loadStyles("").lastOrNull()
                if (!latest.isNullOrEmpty()) {
                    synchronized(cachedStyles) {
                        cachedStyles.clear()
                        cachedStyles.addAll(latest)
                    }
                }
            }
        }
    }
}
