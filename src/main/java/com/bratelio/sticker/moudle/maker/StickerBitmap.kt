/*
 * Pairs a Bitmap with a uri string and an integer type tagged by the TYPE_ constants 1 to 4.
 */
package com.bratelio.sticker.moudle.maker

import android.graphics.Bitmap
import androidx.annotation.Keep

@Keep
data class StickerBitmap(
    val type: Int,
    val uri: String,
    val bitmap: Bitmap,
) {
    companion object {
        const val TYPE_EMOJI = 1
        const val TYPE_MEME = 2
        const val TYPE_XMAS = 3
        const val TYPE_MEME_ONLINE = 4
    }
}
