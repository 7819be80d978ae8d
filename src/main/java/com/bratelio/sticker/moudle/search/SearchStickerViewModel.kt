/*
 * Runs a sticker search for a keyword and publishes each outcome through results as a SearchState.
 * While hasMore is set, a call queries SearchApi. When that returns too little, hasMore is cleared
 * and search calls itself again, this time taking the branch that pages template stickers over
 * HTTP. That branch keeps only templates with a text material, wraps them with the keyword, and
 * puts the earlier search results first. page, lastId and hasMore are paging state shared across
 * calls, and reset restores them.
 */
package com.bratelio.sticker.moudle.search

import android.graphics.Bitmap
import android.text.TextUtils
import ads.callback.ListCallbackAdapter
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.config.ConfigLoader
import app.sticker.api.SearchApi
import app.superman.config.ConfigProvider
import app.util.CollectionUtils
import app.util.StringUtils
import com.google.gson.ExclusionStrategy
import com.google.gson.FieldAttributes
import com.google.gson.GsonBuilder
import com.calrolin.common.data.JsonModels
import com.bratelio.sticker.http.HttpApiHelper
import com.bratelio.sticker.http.HttpCallback
import com.bratelio.sticker.http.Result
import com.bratelio.sticker.moudle.maker.Material
import com.bratelio.sticker.pojo.OnlineSticker
import com.bratelio.sticker.pojo.OnlineStickerMix
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import sticker.cloud.StickerSettings
import java.util.Locale
import java.util.WeakHashMap

class SearchStickerViewModel : ViewModel() {
    private val tag = "SearchStickerViewModel"
    val results: MutableLiveData<SearchState> = MutableLiveData()
    var page = 1
    var lastId = ""
    var hasMore = true
    /**
     * A WeakHashMap drops an entry once its Material key is no longer strongly referenced
     * elsewhere.
     */
    val bitmapCache = WeakHashMap<Material, Pair<String, Bitmap>>()

    /**
     * Makes Gson skip fields named updateTime, author or area in any class; shouldSkipClass never
     * excludes a whole class.
     */
    class StickerExclusionStrategy : ExclusionStrategy {
        override fun shouldSkipField(f: FieldAttributes): Boolean {
            return StringUtils.equalsAny(f.name, "updateTime", "author", "area")
        }

        override fun shouldSkipClass(clazz: Class<*>?): Boolean {
            return false
        }
    }

    /**
     * Parsing goes through Gson with the exclusion strategy, and null entries are removed. Callers
     * wrap this in runCatching, so a parse failure becomes an empty list.
     */
    private fun parseStickers(response: String): List<OnlineSticker> {
        val gson = GsonBuilder()
            .setExclusionStrategies(StickerExclusionStrategy()).create()
        val list = JsonModels.createModels(response, OnlineSticker::class.java, gson)
        CollectionUtils.removeNulls(list)
        return list
    }

    /**
     * oldStickers are the results already found by the keyword search, which the template branch
     * places ahead of its own results.
     */
    fun search(
        reset: Boolean,
        keyword: String,
        oldStickers: List<OnlineSticker>? = null
    ) {
        if (reset) {
            page = 1
            lastId = ""
            hasMore = true
        }
        if (hasMore) {
            // The keyword is lowercased with the default locale and trimmed before it is sent.
            SearchApi.searchStickers(
                hashCode().toString(),
                reset,
                keyword.lowercase(Locale.getDefault()).trim(),
                false,
                object : ListCallbackAdapter<OnlineSticker?>() {
                    override fun onLoad(
                        cache: Boolean,
                        hasMore: Boolean,
                        models: MutableList<out OnlineSticker?>?
                    ) {
                        // Work moves to the main thread because LiveData.setValue and the shared
                        // paging fields are used here.
                        viewModelScope.launch(Dispatchers.Main) {
                            models?.let { CollectionUtils.removeNulls(it) }
                            // A true debug_search_count_0 config flag empties the results, which
                            // normally sends the call into the template fallback below.
                            if (ConfigProvider.getBooleanOrNull("debug_search_count_0") == true) {
                                models?.clear()
                            }

                            // Too few search results: continue with template stickers
                            if (cache && (models?.size ?: -1) < 6 || this@SearchStickerViewModel.hasMore && (models?.size
                                    ?: -1) <= 0
                            ) {
                                // hasMore is cleared before re-entering search so that the call
                                // takes the template branch and does not query SearchApi again.
                                // The qualified name is needed because the callback parameter
                                // shadows the field.
                                this@SearchStickerViewModel.hasMore = false
                                viewModelScope.launch(Dispatchers.IO) {
                                    search(false, keyword, models as List<OnlineSticker>?)
                                }
                            } else {
                                // No fallback is needed, so paging now follows the callback's own
                                // hasMore.
                                this@SearchStickerViewModel.hasMore = hasMore
                                results.setValue(SearchState.Success(models, cache))
                            }
                        }
                    }

                    override fun onFail(stickers: MutableList<out OnlineSticker?>?, message: String?) {
                        viewModelScope.launch(Dispatchers.Main) {
                            // A failed search also falls back to templates, with no earlier
                            // results to prepend.
                            this@SearchStickerViewModel.hasMore = false
                            viewModelScope.launch(Dispatchers.IO) {
                                search(false, keyword, null)
                            }
                        }
                    }
                },
            )
        } else {
            // Template request parameters: up to 50 items, anim 0, the current page, client
            // version and active days, plus after when lastId is set.
            val params = mutableMapOf<String?, Any?>(
                "limit" to 50,
                "anim" to 0
            )
            if (!TextUtils.isEmpty(lastId)) {
                params["after"] = lastId
            }
            params["page"] = page
            params["client_ver"] = ConfigLoader.getInstance().versionCode
            params["day"] = StickerSettings.getActiveDays()
            HttpApiHelper.get(
                "/r/s/stickerStyles/tabs/templateStickers",
                params,
                useCache = false,
                listener = object : HttpCallback<Result> {
                    override fun onSuccess(t: Result) {
                        // page advances before parsing. lastId becomes the first parsed sticker's
                        // id, or empty when nothing parsed, and then the next request leaves out
                        // after.
                        page++
                        val stickers = runCatching { parseStickers(t.content) }.getOrElse { arrayListOf() }
                        lastId = stickers.firstOrNull()?.id ?: ""
                        viewModelScope.launch(Dispatchers.Main) {
                            val tmp = arrayListOf<OnlineStickerMix>()
                            for (sticker in stickers) {
                                // Only the first material equal to "text" is used, and stickers
                                // with no template or no text material are dropped.
                                val textMaterial =
                                    sticker.stickerTemplate?.materials?.firstOrNull { TextUtils.equals(it.material, "text") }
                                val materialMix = if (textMaterial != null) OnlineStickerMix(
                                    sticker,
                                    textMaterial,
                                    keyword as String?
                                ) else null

                                if (materialMix != null) {
                                    tmp.add(materialMix)
                                }
                            }
                            val result = ArrayList<OnlineSticker>(tmp.toList())
                            if (oldStickers != null) {
                                // Inserting at index 0 puts the earlier search results ahead of
                                // the template stickers.
                                result.addAll(0, oldStickers)
                            }
                            // Here the Success flag carries reset, whereas the search branch
                            // passes its cache flag.
                            results.setValue(SearchState.Success(result, reset))
                        }
                    }

                    override fun onFailed(t: Result) {
                        viewModelScope.launch(Dispatchers.Main) {
                            // A failed template request still delivers the earlier search results
                            // if there are any; otherwise it publishes an Error with the server
                            // message.
                            if ((oldStickers?.size ?: -1) > 0) {
                                results.setValue(SearchState.Success(oldStickers, reset))
                            } else {
                                results.setValue(SearchState.Error(t.msg))
                            }
                        }
                    }
                })
        }
    }

    /**
     * Success carries the sticker list and a flag; Error carries only a message, which may be
     * null.
     */
    sealed class SearchState {
        class Success(val stickers: List<OnlineSticker?>?, val append: Boolean) : SearchState()
        class Error(val message: String?) : SearchState()
    }
}
