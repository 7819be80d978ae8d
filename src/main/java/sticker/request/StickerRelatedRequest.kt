/*
 * Holds the parameters of a related-sticker list query and passes them, in the same order, to the
 * online sticker API along with the caller's callback.
 */
package sticker.request

import ads.callback.ListCallback
import app.sticker.api.OnlineStickerApi
import com.bratelio.sticker.pojo.OnlineSticker

/**
 * 相关表情包请求
 */
data class StickerRelatedRequest(
    val portal: String,
    val action: String,
    val order: Int,
    var id: String,
    val anim: Boolean,
    val count: Int,
    val expireTime: Long,
    val isRefresh: Boolean,
    val force: Boolean
) {
    fun request(callback: ListCallback<OnlineSticker>) {
        OnlineStickerApi.loadOnlineStickerListById(
            portal, action, order, id, anim, count, expireTime, isRefresh, force, callback
        )
    }
}
