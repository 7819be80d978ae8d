/*
 * Draws one row of the sticker grid as three equal square cells. The lazy row index maps to list
 * positions index*3 through index*3+2. Each cell shows the sticker at its position, with its own
 * StickerClickAction carrying the whole list and the sheet state. Cells past the end of the list
 * stay as empty boxes, so the last row keeps three aligned columns.
 */
package app.mine

import android.app.Activity
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.compose.scroll.StickerImageFromUri
import kotlinx.coroutines.CoroutineScope

internal class StickerRowsItem(
    private val list: List<MineDownloadStickerUIData>,
    private val activity: Activity,
    private val tabName: String,
    private val selectable: Boolean,
    private val tab: MineTabType,
    private val scope: CoroutineScope,
    private val onTap: (items: List<MineDownloadStickerUIData>, item: MineDownloadStickerUIData?) -> Unit,
    private val state: ModalBottomSheetState
) {
    @Composable
    operator fun invoke(itemScope: LazyItemScope, index: Int) {
        // The lazy item scope is entered here so that the cells below run inside it.
        with(itemScope) {
            // Inside the row, each box gets weight 3/9, which is 1/3, so the three boxes split the
            // width evenly. aspectRatio 1 then makes each box square, and the 5dp padding is
            // applied inside that square.
            Row(
                modifier = Modifier
                    .fillMaxWidth(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                // Each row shows three stickers side by side
                repeat(3) { nestedIndex ->
                    Box(
                        modifier = Modifier
                            .weight(3 / 9f)
                            .aspectRatio(1f, false)
                            .padding(5.dp),
                        contentAlignment = Alignment.TopStart
                    ) {
                        // Example: row 2, column 1 gives 2*3+1 = 7, the eighth sticker in the
                        // list.
                        val stickerIndex = index * 3 + nestedIndex
                        // The box is already drawn before this check, so an index out of range
                        // leaves an empty cell rather than shrinking the row.
                        if (stickerIndex >= 0 && stickerIndex < list.size) {
                            val item = list[stickerIndex]
                            // The image fills its cell, and the whole image is clickable, running
                            // a new action built with this item and the full list.
                            StickerImageFromUri(
                                item.uri,
                                modifier = Modifier
                                    .fillMaxSize()
                                    .clickable(
                                        onClick = StickerClickAction(
                                            item,
                                            activity,
                                            tabName,
                                            selectable,
                                            tab,
                                            scope,
                                            onTap,
                                            list,
                                            state
                                        )
                                    )
                            )
                        }
                    }
                }
            }
        }
    }
}
