/*
 * Suspending fetch of one online sticker by id; the result may be null.
 */
package com.bratelio.sticker.moudle.main.mine.v3.child.collection

import app.sticker.api.OnlineStickerApi
import com.bratelio.sticker.pojo.OnlineSticker

internal suspend fun loadStickerCoroutine(id: String): OnlineSticker? =
    OnlineStickerApi.loadOnlineStickerInfo(id, 8000L)
