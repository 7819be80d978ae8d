/*
 * An upload callback that ignores both outcomes; success and error codes have no effect.
 */
package com.bratelio.sticker.moudle.main.style.bookmark.mine

import sticker.cloud.UgcPackHelper
import com.bratelio.sticker.pojo.OnlineStickerPack

class StickerPackListener:UgcPackHelper.UploadCallback {
    override fun onSuccess(pack: OnlineStickerPack) {
    }

    override fun onError(code: Int) {
    }


}
