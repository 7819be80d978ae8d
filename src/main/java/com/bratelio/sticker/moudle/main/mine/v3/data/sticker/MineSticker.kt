/*
 * Wraps an online sticker, a locally saved one, or neither, since both default to null.
 */
package com.bratelio.sticker.moudle.main.mine.v3.data.sticker

import com.calrolin.common.data.JsonModels
import com.bratelio.sticker.pojo.OnlineSticker

data class MineSticker(
    val onlineSticker: OnlineSticker? = null,
    val localSticker: MineLocalSticker? = null
) : JsonModels()
