/*
 * Turns two callback-based sticker requests into suspend functions that return display items. Each
 * loader creates a callback object holding the continuation and this view model, and that callback
 * resumes once: with a filtered list on success, or with null on failure. filterStickers is the
 * shared success path. The sticker and provider fields should be set before calling the loader
 * that reads them.
 */
package recommend

import ads.callback.ListCallbackAdapter
import androidx.lifecycle.ViewModel
import app.sticker.api.OnlineStickerApi
import app.ui.item.BaseStickerItem
import app.ui.item.OnlineStickerItemBase
import app.util2.Logger
import com.bratelio.sticker.moudle.detail.SimpleSticker
import com.bratelio.sticker.pojo.OnlineSticker
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import sticker.helper.StickerFilter
import sticker.request.StickerRelatedRequest

class RecommendViewModel : ViewModel() {
    var sticker: SimpleSticker? = null
    var stickerId: String? = null
    var provider: StickerRelatedRequest? = null

    /**
     * Returns null for a null list. Otherwise it passes the same list object to
     * StickerFilter.removeDownloadedStickers, then drops any sticker whose id equals excludeId;
     * for example, ids [a, b] with excludeId b give a single item for a.
     */
    private fun filterStickers(list: List<OnlineSticker>?, excludeId: String?): List<BaseStickerItem<*>>? {
        if (list != null) {
            Logger.log(TAG, "filterList apply original size = ${list.size}")
            StickerFilter.removeDownloadedStickers(list as MutableList<OnlineSticker>)
            Logger.log(TAG, "filterList apply eliminate size = ${list.size}")
            return list.filter { it.id != excludeId }
                .map {
                    Logger.log(TAG, "filterList map")
                    OnlineStickerItemBase(it)
                }
        }
        return null
    }

    suspend fun loadNewStickers(): List<BaseStickerItem<*>>? = suspendCoroutine { cont ->
        Logger.log(TAG, "loadRelatedStickers")
        // The first argument is the current sticker's hashCode as a string, or null when sticker
        // is unset.
        OnlineStickerApi.loadTabStickers(
            sticker?.hashCode()?.toString(),
            "OnResume",
            7,
            "",
            false,
            true,
            false,
            NewStickersCallback(cont, this)
        )
    }

    private class NewStickersCallback(
        private val cont: Continuation<List<BaseStickerItem<*>>?>,
        private val vm: RecommendViewModel
    ) : ListCallbackAdapter<OnlineSticker>() {
        override fun onLoad(fromCache: Boolean, hasMore: Boolean, list: List<OnlineSticker>?) {
            Logger.log(TAG, "loadNewStickers succ result size = ${list?.size ?: 0}")
            // vm.sticker is read when the response arrives, not when the request was sent, so a
            // later change to sticker changes which id is excluded.
            val result = vm.filterStickers(list, vm.sticker?.id ?: "")
            cont.resume(result)
        }

        override fun onFail(list: List<OnlineSticker>?, msg: String?) {
            Logger.log(TAG, "loadNewStickers fail msg = $msg")
            cont.resume(null)
        }
    }

    suspend fun loadRelatedStickers(): List<BaseStickerItem<*>>? = suspendCoroutine { cont ->
        Logger.log(TAG, "loadRelatedStickers")
        val req = provider
        // Without a provider the coroutine resumes at once with null, so no request is made and
        // the caller does not wait.
        if (req != null) req.request(RelatedStickersCallback(cont, this)) else cont.resume(null)
    }

    private class RelatedStickersCallback(
        private val cont: Continuation<List<BaseStickerItem<*>>?>,
        private val vm: RecommendViewModel
    ) : ListCallbackAdapter<OnlineSticker>() {
        override fun onLoad(fromCache: Boolean, hasMore: Boolean, list: List<OnlineSticker>?) {
            Logger.log(TAG, "loadRelatedStickers succ result size = ${list?.size ?: 0}")
            // Excludes the provider's own id, again read when the response arrives.
            val result = vm.filterStickers(list, vm.provider?.id ?: "")
            cont.resume(result)
        }

        override fun onFail(list: List<OnlineSticker>?, msg: String?) {
            Logger.log(TAG, "loadRelatedStickers fail msg = $msg")
            cont.resume(null)
        }
    }

    companion object {
        private const val TAG = "RecommendViewModel"
    }
}
