package com.bratelio.sticker.moudle.main.mine.v3.child.collection

import app.feed.ValueExtras
import app.ui.item.EmptyFeedItem
import app.ui.item.OnlineStickerItemBase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.util2.Logger

suspend fun MineCollectionDetailActivity.loadStickerData(list: ArrayList<ValueExtras<*>>, activity: MineCollectionDetailActivity) {
    // The empty item always goes first, so the add tile leads the list even when no ids are
    // selected.
    list.add(EmptyFeedItem())
    getSelectedIds(activity).forEach {
        // Each sticker loads in turn, so row order follows the order of the selected ids.
        // A sticker the server no longer has (or no answer) gives no row rather than an item without data.
        val onlineMediaSource = withContext(Dispatchers.IO) {
            loadStickerCoroutine(it)
        } ?: return@forEach
        list.add(OnlineStickerItemBase(onlineMediaSource))
    }
    Logger.log(TAG, "onlinestickers = ${list} size = ${list.size}")
    callOnDataLoadSuccess(activity, list)
}
