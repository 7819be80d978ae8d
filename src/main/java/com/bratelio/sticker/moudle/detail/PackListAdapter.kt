/*
 * Sealed result type for related packs: PacksState carries online packs, WaPacks carries local
 * PackInfo entries, and PacksHolder holds a nullable list set only inside it.
 */
package com.bratelio.sticker.moudle.detail

import com.bratelio.sticker.pojo.OnlineStickerPack
import wapack.PackInfo

sealed class PackListAdapter {

    class PacksHolder protected constructor() : PackListAdapter() {
        var packs: List<OnlineStickerPack>? = null
            private set
    }

    class PacksState(packs: List<OnlineStickerPack>) : PackListAdapter() {
        val packs: List<OnlineStickerPack> = packs
    }

    class WaPacks(waPacks: List<PackInfo>) : PackListAdapter() {
        val waPacks: List<PackInfo> = waPacks
    }
}
