package selection

import android.net.Uri
import com.bratelio.sticker.pojo.DalveRo

/**
 * A WhatsApp-folder sticker offered in the make-pack sheet: above Android Q it is a document uri
 * of the granted folder, below it a scanned file (sticker). isAnimated tells animated stickers apart.
 */
data class WAStickerEntity4Select(
    val uri: Uri? = null,
    val sticker: DalveRo? = null,
    val isAnimated: Boolean = false,
) {
    val hasUri: Boolean get() = uri != null
}
