/*
 * Holds one meme entry: its sticker, its text material, editable text, an optional bitmap and an
 * optional paired next item.
 */
package meme

import android.graphics.Bitmap
import com.bratelio.sticker.moudle.maker.Material
import com.bratelio.sticker.pojo.OnlineSticker

data class MemeItem(
    val onlineSticker: OnlineSticker,
    var text: String,
    val material: Material,
    var bitmap: Bitmap?,
    var next: MemeItem?
) {
    override fun toString(): String {
        return "text -> $text, another -> ${next != null}"
    }
}
