/*
 * Renders one sticker cell of a lazy list: a 100 dp box with 4 dp padding that shows the sticker
 * at the given index. Tapping it launches a coroutine moving the pager to that same index, so the
 * list position doubles as the page number.
 */
package app.mine

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.CoroutineScope
import ui.pager.PagerState

class StickerItemContent(
    private val list: List<MineDownloadStickerUIData>,
    private val scope: CoroutineScope,
    private val pagerState: PagerState,
) {
    @Composable
    operator fun invoke(itemScope: LazyItemScope, index: Int) {
        // index must lie in 0 until list.size, or this lookup throws.
        val data = list[index]
        Box(
            modifier = Modifier
                .size(100.dp)
                .padding(4.dp)
                .clickable(onClick = LaunchScrollToPage(scope, pagerState, index))
        ) {
            stickerRowItemAt(
                modifier = Modifier.fillMaxSize(),
                uri = data.uri,
                currentPage = pagerState.currentPage,
                index = index
            )
        }
    }
}
