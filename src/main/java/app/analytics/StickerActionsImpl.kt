/*
 * Implements the collection operations by forwarding each call to the bookmark or online sticker
 * API, passing callbacks through unchanged.
 */
package app.analytics

import app.collection.CollectionProxy
import app.collection.Sticker2
import app.sticker.api.BookmarkApiHelper
import app.sticker.api.OnlineStickerApi

/**
 * 收藏数据操作实现
 */
class StickerActionsImpl : CollectionProxy {
    override fun addStickers(onlineId: String, stickerIds: List<String>, callback: ((success: Boolean) -> Unit)?) {
        BookmarkApiHelper.addStickersAsync(onlineId, stickerIds, callback)
    }

    /**
     * Only the sticker's id reaches the API, because toOnlineSticker copies nothing else, and no
     * success result is reported back.
     */
    override fun addSticker(sticker: Sticker2) {
        OnlineStickerApi.recordOperation(
                sticker.toOnlineSticker(),
                OnlineStickerApi.StickerOperation.BOOKMARK
        )
    }

    override fun removeStickers(onlineId: String, stickerIds: List<String>, callback: ((success: Boolean) -> Unit)?) {
        BookmarkApiHelper.deleteStickersAsync(onlineId, stickerIds, callback)
    }

    /**
     * Renaming is sent as createBookmarkAsync with the collection's online id and the new name.
     */
    override fun renameCollection(onlineId: String, name: String, callback: ((success: Boolean) -> Unit)?) {
        BookmarkApiHelper.createBookmarkAsync(onlineId, name, callback)
    }

    /**
     * Read on every access, so it follows the current collection style.
     */
    override val version: Int
        get() = getCollectionStyleFlag()

}
