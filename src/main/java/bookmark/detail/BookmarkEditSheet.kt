package bookmark.detail

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ModalBottomSheetLayout
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import image.NetworkImage
import ui.pager.HorizontalPager
import ui.pager.PagerState

/**
 * Wraps [content] in the modal sheet that pages through the bookmark's stickers, one page per id
 * of [stickerIds] with its image from [imageUrlMap]. When the sheet closes after being open,
 * [onRefresh] reloads the bookmark so the page shows what was changed meanwhile. [isOwner] and
 * [selectMode] come from the caller; the sheet has no edit actions of its own (the first commit's
 * edit sheet is not in the tree), so they change nothing here.
 */
@Composable
fun bookmarkEditSheet(
    sheetState: ModalBottomSheetState,
    pagerState: PagerState,
    imageUrlMap: Map<String, String>,
    stickerIds: List<String>,
    isOwner: Boolean,
    selectMode: Boolean,
    onRefresh: () -> Unit,
    content: @Composable () -> Unit
) {
    var opened by remember { mutableStateOf(false) }
    LaunchedEffect(sheetState.isVisible) {
        if (sheetState.isVisible) {
            opened = true
        } else if (opened) {
            opened = false
            onRefresh()
        }
    }
    ModalBottomSheetLayout(
        sheetState = sheetState,
        sheetShape = RoundedCornerShape(topStart = 16.dp, topEnd = 16.dp),
        sheetContent = {
            Box(Modifier.fillMaxWidth().aspectRatio(1f)) {
                HorizontalPager(count = stickerIds.size, state = pagerState) { page ->
                    NetworkImage(imageUrlMap[stickerIds[page]], Modifier.fillMaxSize())
                }
            }
        },
        content = content
    )
}
