/*
 * Wraps a pack download as a no-argument function, so a dialog can hold it as a click action that
 * calls downloadPack again.
 */
package album.detail

import androidx.fragment.app.FragmentActivity
import com.bratelio.sticker.moudle.detail.SimulateDownloadDialog
import com.bratelio.sticker.pojo.StickerPack

class AddPackCallback(
    private val activity: FragmentActivity,
    private val pack: StickerPack,
    private val dialog: SimulateDownloadDialog
) : () -> Unit {
    override fun invoke() {
        downloadPack(activity, pack, dialog)
    }
}
