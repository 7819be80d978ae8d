/*
 * Fills a lazy list for one sticker tab. When the list has stickers it adds count row items, and
 * each row is drawn by StickerRowsItem with the shared list, tap handler and sheet state. When the
 * list is empty it adds a single CreateModeHeaderItem instead. On every tab except CREATE, a
 * DownloadHintItem is then appended.
 */
package app.mine

import android.app.Activity
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material.ModalBottomSheetState
import kotlinx.coroutines.CoroutineScope

internal class StickerListContent(
    private val list: List<MineDownloadStickerUIData>,
    private val count: Int,
    private val tab: MineTabType,
    private val activity: Activity,
    private val tabName: String,
    private val selectable: Boolean,
    private val scope: CoroutineScope,
    private val onTap: (items: List<MineDownloadStickerUIData>, item: MineDownloadStickerUIData?) -> Unit,
    private val state: ModalBottomSheetState
) : (LazyListScope) -> Unit {
    override fun invoke(lazyColumn: LazyListScope) {
        with(lazyColumn) {
            if (list.isNotEmpty()) {
                // count comes from the caller and is not derived from list. Each row reads three
                // stickers and leaves out-of-range cells empty, so 7 stickers need 3 rows, and the
                // last row holds one sticker.
                items(count = count) { index ->
                    StickerRowsItem(
                        list,
                        activity,
                        tabName,
                        selectable,
                        tab,
                        scope,
                        onTap,
                        state
                    ).invoke(this, index)
                }
            } else {
                item {
                    CreateModeHeaderItem(tab).renderItem(this)
                }
            }
            // This check runs after either branch, so an empty tab other than CREATE shows both
            // the header and the hint.
            if (tab != MineTabType.CREATE) {
                item {
                    DownloadHintItem(tab, activity, tabName).renderItem(this)
                }
            }
        }
    }
}
