/*
 * attach keeps an activity, and show later uses it to launch StickerPreviewActivity over a list of
 * sticker Uris. Until attach has run, show returns without doing anything.
 */
package compose

import android.app.Activity
import android.net.Uri
import androidx.compose.ui.platform.ComposeView
import com.bratelio.sticker.moudle.detail.SimpleSticker
import com.bratelio.sticker.moudle.detail.StickerPreviewActivity

/** Opens the sticker preview for a tapped sticker of the pack detail grid. */
class PackPreviewHelper {
    private var activity: Activity? = null

    fun attach(view: ComposeView, activity: Activity) {
        this.activity = activity
    }

    fun show(stickers: List<Uri>, selected: String, isPrivate: Boolean) {
        val host = activity ?: return
        // The selected sticker is matched by Uri string. With no match, indexOfFirst gives -1,
        // which is coerced to 0, so the preview opens on the first sticker.
        val index = stickers.indexOfFirst { it.toString() == selected }.coerceAtLeast(0)
        StickerPreviewActivity.launchPreviewSimple(
            host, index, stickers.map { SimpleSticker(it.lastPathSegment, it) },
            isPrivate, false, "PackDetail", -1, -1, false
        )
    }
}
