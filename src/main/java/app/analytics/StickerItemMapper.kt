/*
 * Converts stickers between the online model and Sticker2 in both directions.
 */
@file:JvmName("StickerItemMapper")

package app.analytics

import app.collection.Sticker2
import com.bratelio.sticker.pojo.OnlineSticker

// OnlineSticker 转换为 Sticker2
fun OnlineSticker.toStickerItem(): Sticker2 {
    return Sticker2(
            id = id,
            anim = anim,
            thumbnail = getThumbWithSize(OnlineSticker.ThumbSize.MEDIUM)
    )
}

// Sticker2 转换为 OnlineSticker，仅同步 id
fun Sticker2.toOnlineSticker(): OnlineSticker {
    // All other OnlineSticker fields keep what its no-arg constructor sets.
    return OnlineSticker().apply {
        id = this@toOnlineSticker.id
    }
}
