/*
 * Renders the list item shown in place of sticker rows: a full-width blank-sticker item pushed
 * 75dp down from the top, with a flag saying whether the tab is CREATE.
 */
package app.mine

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal class CreateModeHeaderItem(private val tab: MineTabType) {
    @Composable
    fun renderItem(scope: LazyItemScope) {
        with(scope) {
            // createSticker is true only on the CREATE tab and false on every other tab.
            stickerBlankItemWrapper(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(0.dp, 75.dp, 0.dp, 0.dp),
                createSticker = tab == MineTabType.CREATE
            )
        }
    }
}
