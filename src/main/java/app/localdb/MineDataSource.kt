/*
 * Builds the user's own pack and sticker lists by merging locally stored items with items fetched
 * from the online APIs, and lets UI code subscribe to change signals. Both loaders switch to the
 * IO dispatcher and read the local store. Only when the current user id is not the literal
 * "fake_id" do they turn a callback-based online request into a suspend call. Online and local
 * entries are then combined, reduced to one per id, and sorted newest first by a private
 * comparator. The Marked enum is separate shared state whose markChange posts listener
 * notifications to the main thread.
 */
package app.localdb

import android.text.TextUtils

import ads.callback.ListCallback

import app.sticker.api.OnlinePackApi
import app.sticker.api.OnlineStickerApi

import app.util2.Logger

import com.calrolin.uc.UserCenter
import com.bratelio.sticker.moudle.main.mine.v3.data.pack.MineLocalPack
import com.bratelio.sticker.moudle.main.mine.v3.data.pack.TalraRo
import com.bratelio.sticker.moudle.main.mine.v3.data.sticker.MineSticker
import com.bratelio.sticker.pojo.OnlineSticker
import com.bratelio.sticker.pojo.OnlineStickerPack

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

import sticker.helper.PackHelper

object MineDataSource {

    /**
     * Each constant holds its own marked flag and listener set; enum constants are singletons, so
     * this state lives for the whole process and is shared by every caller.
     */
    enum class Marked(
        private var marked: Boolean = false,
        private val listeners: MutableSet<MarkedListener> = mutableSetOf()
    ) {
        CreateSticker, CreatePack;
        /**
         * Sets the flag, then delivers onChanged to every registered listener on the main
         * dispatcher, so callers may signal from any thread; the iteration runs under the same
         * lock that add and remove take.
         */
        fun markChange() {
            marked = true
            MainScope().launch(Dispatchers.Main) {
                synchronized(listeners) {
                    listeners.forEach {
                        // An exception from one listener is caught here, so the remaining
                        // listeners are still notified.
                        try {
                            it.onChanged()
                        } catch (e: Exception) {
                        }
                    }
                }
            }
        }

        /**
         * Backed by a set, so adding the same listener twice keeps one entry and it is notified
         * once per change.
         */
        fun addListener(listener: MarkedListener) {
            synchronized(listeners) {
                listeners.add(listener)
            }
        }

        fun removeListener(listener: MarkedListener) {
            synchronized(listeners) {
                listeners.remove(listener)
            }
        }
    }

    /**
     * Called on the main thread after markChange on a constant the listener is registered with.
     */
    interface MarkedListener {
        fun onChanged()
    }

    /**
     * Returns (hasMore, packs), where hasMore comes from the online load and is false when logged
     * out or when the request fails.
     */
    @JvmStatic
    suspend fun getMineCreatePacks(
        predicate: String?,
        key: String?,
        refresh: Boolean,
        preload: Boolean
    ): Pair<Boolean, List<TalraRo>> {
        return withContext(Dispatchers.IO) {
            val localPacks = LocalStickerStore.getPacks()
            // Only local packs whose id also appears among these loaded packs are kept, and each
            // kept one gets the matching loaded pack attached as stickerPack.
            val stickerPacks = PackHelper.loadPacksWithUploadState(true, false)
            val localIds = stickerPacks.map { it.identifier }
            val localFilterPacks = localPacks.filter {
                localIds.contains(it.id)
            }
            val localMinePacks = mutableListOf<MineLocalPack>()
            localFilterPacks.forEach {
                it.stickerPack = stickerPacks.find { online ->
                    TextUtils.equals(online.identifier, it.id)
                }
                // Only local packs with an attached stickerPack take part in the merge below.
                if (it.stickerPack != null) {
                    localMinePacks.add(it)
                }
            }
            // Login is judged only by the user id differing from the literal "fake_id"; the
            // sticker loader uses the same check.
            val loginStatus = UserCenter.getInstance().userId != "fake_id"
            val loginPacks = if (loginStatus) {
                // Suspends until the callback fires: onLoad resumes with its hasMore flag and
                // items, onFail resumes with false and an empty list, and onRefresh does not
                // resume, so the coroutine keeps waiting for one of the other two.
                suspendCoroutine {
                    OnlinePackApi.loadUserOnlinePacks(
                        predicate,
                        key,
                        UserCenter.getInstance().userId,
                        refresh,
                        preload,
                        2,
                        false,
                        object : ListCallback<OnlineStickerPack> {
                            override fun onRefresh(items: MutableList<OnlineStickerPack>) {

                            }

                            override fun onLoad(
                                isCache: Boolean,
                                hasMore: Boolean,
                                items: MutableList<OnlineStickerPack>
                            ) {
                                it.resume(hasMore to items)
                            }

                            override fun onFail(fallbackItems: MutableList<OnlineStickerPack>, msg: String) {
                                it.resume(kotlin.run {
                                    false to emptyList<OnlineStickerPack>()
                                })
                            }

                        })
                }
            } else {
                false to emptyList<OnlineStickerPack>()
            }
            // Online entries come first, each paired with the local pack of the same id, and then
            // every local pack is added again on its own. An id present in both places therefore
            // yields two entries. Example: online A with local A and B gives [A(online+local),
            // A(local), B(local)], which the grouping below reduces to A(online+local) and
            // B(local).
            val mergeList = mutableListOf<TalraRo>()
            mergeList += loginPacks.second.map {
                TalraRo(
                    it,
                    localMinePacks.find { sticker ->
                        sticker.id == it?.identifier
                    })
            }
            mergeList += localMinePacks.map {
                TalraRo(
                    localPack = it
                )
            }
            // When an id exists both online and locally, keep the entry that has the online pack
            Pair(
                loginPacks.first,
                mergeList.filter { it.onlinePack != null || it.localPack != null }.toList().groupBy {
                    // The group key is the online identifier, falling back to the local id for
                    // local-only entries.
                    it.onlinePack?.identifier ?: it.localPack?.id
                }.mapNotNull {
                    // If no entry in a group has an online pack, the first entry, which is the
                    // local-only one, is kept.
                    it.value.find { pack -> pack.onlinePack != null } ?: it.value.firstOrNull()
                }.sortedWith(TalraRoComparator()).toList()
            )
        }
    }

    @JvmStatic
    suspend fun getMineCreateStickers(
        predicate: String?,
        key: String?,
        refresh: Boolean,
        preload: Boolean
    ): Pair<Boolean, List<MineSticker>> {
        // Same flow as the pack loader, except that local stickers are not cross-checked against
        // another source before merging.
        return withContext(Dispatchers.IO) {
            val localStickers = LocalStickerStore.getStickers()
            Logger.log("TAG"," userEraseLogic  getMineCreateStickers: " +UserCenter.getInstance().userId)

            val loginStatus = UserCenter.getInstance().userId != "fake_id"

            // Logged-out users get no online request: hasMore is false and only local stickers are
            // returned.
            val loginStickers = if (loginStatus) {
                suspendCoroutine {
                    OnlineStickerApi.loadOnlineStickerListById(
                        predicate,
                        key,
                        6,
                        UserCenter.getInstance().userId,
                        refresh,
                        preload,
                        object : ListCallback<OnlineSticker> {
                            override fun onRefresh(items: MutableList<OnlineSticker>) {

                            }

                            override fun onLoad(
                                isCache: Boolean,
                                hasMore: Boolean,
                                items: MutableList<OnlineSticker>
                            ) {
                                it.resume(hasMore to items)
                            }

                            override fun onFail(fallbackItems: MutableList<OnlineSticker>, msg: String) {
                                it.resume(kotlin.run {
                                    false to emptyList<OnlineSticker>()
                                })
                            }

                        })
                }
            } else {
                false to emptyList<OnlineSticker>()
            }


            // Example: online S1 with local S1 and S2 produces [S1(online+local), S1(local),
            // S2(local)], reduced below to one entry per id.
            val mergeList = mutableListOf<MineSticker>()
            mergeList += loginStickers.second.map {
                MineSticker(
                    it,
                    localStickers.find { sticker ->
                        sticker.id == it?.id
                    })
            }
            mergeList += localStickers.map {
                MineSticker(
                    localSticker = it
                )
            }

            // When an id exists both online and locally, keep the entry that has the online sticker
            Pair(
                loginStickers.first,
                mergeList.filter { it.onlineSticker != null || it.localSticker != null }.toList().groupBy {
                    it.onlineSticker?.id ?: it.localSticker?.id
                }.mapNotNull {
                    it.value.find { sticker -> sticker.onlineSticker != null } ?: it.value.firstOrNull()
                }.sortedWith(MineStickerComparator()).toList()
            )
        }
    }

    /**
     * Orders packs newest first by update time, taken from the online pack when present, else the
     * local pack, else 0. Example: times 200 and 100 give 100.compareTo(200) = -1, so the 200
     * entry sorts first; entries without a time use 0 and sort after any positive time.
     */
    private class TalraRoComparator : Comparator<TalraRo> {
        override fun compare(sticker1: TalraRo, sticker2: TalraRo): Int {
            val time1 = sticker1.onlinePack?.updateTime?.time ?: sticker1.localPack?.updateTime ?: 0L
            val time2 = sticker2.onlinePack?.updateTime?.time ?: sticker2.localPack?.updateTime ?: 0L
            return time2.compareTo(time1)
        }
    }

    /**
     * Same descending update-time rule as the pack comparator, reading the online sticker first
     * and then the local sticker.
     */
    private class MineStickerComparator : Comparator<MineSticker> {
        override fun compare(sticker1: MineSticker, sticker2: MineSticker): Int {
            val time1 =
                sticker1.onlineSticker?.updateTime?.time ?: sticker1.localSticker?.updateTime ?: 0L
            val time2 =
                sticker2.onlineSticker?.updateTime?.time ?: sticker2.localSticker?.updateTime ?: 0L
            return time2.compareTo(time1)
        }
    }
}
