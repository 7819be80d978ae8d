/*
 * Fills a feed list for the bookmark screen: a header row first, then one sticker row per selected
 * id. The filled list is handed to the activity.
 */
package com.bratelio.sticker.moudle.main.style.bookmark.mine

import app.sticker.api.OnlineStickerApi
import app.feed.ValueExtras
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.util2.Logger
import app.ui.item.EmptyFeedItem
import app.ui.item.OnlineStickerItemBase

class LoadStickerDataCoroutine(
    private val list: ArrayList<ValueExtras<*>>,
    private val activity: MineBookmarkDetailActivity,
) {
    /**
     * Stickers load one after another, so rows follow the order of the selected ids and the total
     * wait is the sum of the loads. With no selected ids, the list holds only the header.
     */
    suspend fun run() {
        list.add(EmptyFeedItem())
        MineBookmarkDetailActivity.getSelectedIds(activity).forEach {
            val sticker = withContext(Dispatchers.IO) { //切换IO线程
                OnlineStickerApi.loadOnlineStickerInfo(
                    it, 8000L
                )
            }
            // Rows are added to the caller's list back on the original dispatcher, after
            // withContext returns.
            list.add(OnlineStickerItemBase(sticker))
        }

        Logger.log("MineBookmark", "onlinestickers = $list size = ${list.size}")
        // If a load throws, withContext rethrows it, so this line is never reached.
        MineBookmarkDetailActivity.notifyDataLoaded(activity, list)
    }
}
