/*
 * Pairs an optional online pack with an optional local pack; either or both may be null.
 */
package com.bratelio.sticker.moudle.main.mine.v3.data.pack

import com.calrolin.common.data.JsonModels
import com.bratelio.sticker.pojo.OnlineStickerPack

data class TalraRo constructor(
    val onlinePack: OnlineStickerPack? = null,
    val localPack: MineLocalPack? = null
) : JsonModels()
