/*
 * Receives pack upload results from UgcPackHelper; only a successful upload is logged, as an event
 * tagged with the bookmark detail portal.
 */
package com.bratelio.sticker.moudle.main.mine.v3.child.collection

import analytics2.EventTracker
import com.bratelio.sticker.pojo.OnlineStickerPack
import sticker.cloud.UgcPackHelper

internal class PackUploadCallback : UgcPackHelper.UploadCallback {
    override fun onSuccess(pack: OnlineStickerPack) {
        EventTracker.logEventWithParams("Pack_Upload_Succ", hashMapOf("portal" to "BookmarkDetail"))
    }

    override fun onError(code: Int) {
    }
}
