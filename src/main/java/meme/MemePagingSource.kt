/*
 * Feeds a Paging 3 pager with meme items fetched page by page from a sticker-template endpoint.
 * Each load posts a page number, parses the JSON into OnlineSticker models while skipping the
 * updateTime, author and area fields, and keeps only models that have a text material. It then
 * pairs items using state held on the shared MemeViewModel, a running item counter and a pending
 * item, so pairing carries across page boundaries, and page 1 resets that state. Keys are
 * GalleryAdapter objects carrying a page number, and only forward keys are produced.
 */
package meme

import androidx.paging.PagingSource
import androidx.paging.PagingState
import com.google.gson.ExclusionStrategy
import com.google.gson.FieldAttributes
import com.google.gson.GsonBuilder
import com.calrolin.common.data.JsonModels
import com.bratelio.sticker.http.HttpApiHelper
import com.bratelio.sticker.moudle.maker.StickerTemplate
import com.bratelio.sticker.pojo.OnlineSticker
import app.config.ConfigLoader
import app.util.CollectionUtils
import app.util.StringUtils
import app.util2.Logger
import sticker.cloud.StickerSettings

class MemePagingSource(private val memeViewModel: MemeViewModel) : PagingSource<GalleryAdapter, MemeItem>() {
    companion object {}

    /**
     * Lets Paging accept a key equal to an earlier one instead of treating it as an error.
     */
    override val keyReuseSupported: Boolean
        get() = true

    class ExcludeFieldStrategy : ExclusionStrategy {
        override fun shouldSkipField(f: FieldAttributes): Boolean {
            return StringUtils.equalsAny(f.name, "updateTime", "author", "area")
        }

        override fun shouldSkipClass(clazz: Class<*>?): Boolean {
            return false
        }
    }

    /**
     * Asks for 21 entries per page along with the client version and active days; a failed request
     * returns null, which load turns into an error result.
     */
    private suspend fun loadStickers(page: Int): List<MemeItem>? {
        val map = mutableMapOf<String, Any>("limit" to 21,
            "client_ver" to ConfigLoader.getInstance().versionCode,
            "day" to StickerSettings.getActiveDays(), "page" to page
        )
        val result =
            HttpApiHelper.post("/r/s/stickerStyles/tabs/templateStickers", map, useCache = false)
        return if (result.isSuccess) {
            parseStickers(result.content)
        } else null
    }

    private fun parseStickers(s: String): List<MemeItem> {
        val models = JsonModels.createModels(
            s,
            OnlineSticker::class.java,
            GsonBuilder().setExclusionStrategies(ExcludeFieldStrategy()).create()
        )
        val ret = arrayListOf<MemeItem>()
        for (model in models) {
            val template = model.stickerTemplate
            // Picks the first material named "text"; a missing template or materials list leaves
            // null, and the model is then dropped.
            var text = template?.materials?.firstOrNull { "text" == it.material }
            // A debug template, when configured, replaces the sticker's own text material
            if (!StringUtils.isEmpty(ConfigLoader.getInstance().getStringByKey("debug_meme_tmpl"))) {
                text =
                    JsonModels.createModel(
                        ConfigLoader.getInstance().getStringByKey("debug_meme_tmpl"),
                        StickerTemplate::class.java
                    ).materials?.firstOrNull() ?: text
            }
            if (text != null) {
                ret.add(MemeItem(
                        onlineSticker = model,
                        text = "",
                        material = text,
                        bitmap = null,
                        next = null
                    ))
            }
        }
        CollectionUtils.removeNulls(ret)
        return ret
    }

    override suspend fun load(params: LoadParams<GalleryAdapter>): LoadResult<GalleryAdapter, MemeItem> {
        return try {
            val page = params.key?.page ?: 1
            if (page == 1) {
                memeViewModel.page = 0
                memeViewModel.lastItem = null
            }
            // A failed request ends this load with an error rather than an empty page.
            val load = loadStickers(page) ?: return LoadResult.Error(RuntimeException("Net"))
            // An empty batch returns no next key, which ends paging.
            if (load.isEmpty()) return LoadResult.Page(load, null, null)

            val result = arrayListOf<MemeItem>()
            // Items at positions 4 and 11 of every 16 take the following item as their pair
            for (item in load.filterNotNull().toList()) {
                // A held item takes this one as its next, and this one is neither added nor
                // counted. For example, the item at counter 4 is added and held, the following
                // item becomes its next, and the item after that is counted as 5.
                if (memeViewModel.lastItem != null) {
                    memeViewModel.lastItem?.next = item
                    memeViewModel.lastItem = null
                    continue
                }
                if (memeViewModel.page % 16 == 4
                    || memeViewModel.page % 16 == 11
                ) {
                    // If this is the last item of the batch, the first item of the next page
                    // becomes its pair.
                    memeViewModel.lastItem = item
                }
                result.add(item)
                memeViewModel.page++
            }
            // The counter minus this page's added items gives the count of its first item, used
            // only for logging.
            var seq = memeViewModel.page - result.size
            for (item in result) {
                Logger.d("MEMESource", "build -> ${seq++} -> $item")
            }
            // The next key is the following page number, and there is no previous key, so only
            // forward loading happens.
            return LoadResult.Page(result, null, GalleryAdapter(page.plus(1)))
        } catch (e: Throwable) {
            LoadResult.Error(e)
        }
    }

    /**
     * Returning null makes a refresh start from the initial key, which means page 1 and a reset of
     * the pairing state.
     */
    override fun getRefreshKey(state: PagingState<GalleryAdapter, MemeItem>): GalleryAdapter? {
        return null
    }
}
