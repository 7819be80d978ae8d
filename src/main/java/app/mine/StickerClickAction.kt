/*
 * Binds one sticker and everything its tap needs into a no-argument function, so each grid cell
 * gets its own click handler, which forwards to onTapStickerItemWrapper.
 */
package app.mine

import android.app.Activity
import androidx.compose.material.ModalBottomSheetState
import kotlinx.coroutines.CoroutineScope

internal class StickerClickAction(
    private val item: MineDownloadStickerUIData,
    private val activity: Activity,
    private val tabName: String,
    private val selectable: Boolean,
    private val tab: MineTabType,
    private val scope: CoroutineScope,
    private val onTap: (items: List<MineDownloadStickerUIData>, item: MineDownloadStickerUIData?) -> Unit,
    private val list: List<MineDownloadStickerUIData>,
    private val state: ModalBottomSheetState
) : () -> Unit {
    override fun invoke() {
        // The tapped item is passed last, after the full list it came from and the bottom sheet
        // state.
        onTapStickerItemWrapper(activity, tabName, selectable, tab, scope, onTap, list, state, item)
    }
}
