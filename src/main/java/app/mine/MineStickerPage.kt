package app.mine

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.pullrefresh.PullRefreshIndicator
import androidx.compose.material.pullrefresh.pullRefresh
import androidx.compose.material.pullrefresh.rememberPullRefreshState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.bratelio.sticker.moudle.detail.SimpleSticker
import com.bratelio.sticker.moudle.detail.StickerPreviewActivity
import com.bumptech.glide.integration.compose.ExperimentalGlideComposeApi
import com.bumptech.glide.integration.compose.GlideImage

/**
 * One Mine sticker list (downloaded, created, DIY or not yet added) as a three-column grid; pull to
 * refresh reloads it. A tap goes to onStickerClick with the whole list, or, without one, opens the
 * sticker preview on the tapped sticker. isSelectMode is passed by the pager pages and does not
 * change the grid.
 */
@OptIn(ExperimentalMaterialApi::class, ExperimentalGlideComposeApi::class)
@Composable
fun MineStickerPage(
    tabType: MineTabType,
    isSelectMode: Boolean = false,
    onStickerClick: ((List<MineDownloadStickerUIData>, MineDownloadStickerUIData) -> Unit)? = null
) {
    val context = LocalContext.current
    // One view model per tab, so the pager pages keep their own lists.
    val viewModel: MineStickerViewModel = viewModel(key = "MineSticker_${tabType.name}", factory = MineViewModelFactory(tabType))
    val stickers = viewModel.stickers.collectAsState()
    val loading = viewModel.loading.collectAsState()
    LaunchedEffect(tabType) {
        viewModel.fetch()
    }
    val refreshState = rememberPullRefreshState(loading.value, RefreshStickerAction(viewModel, tabType.name))
    Box(modifier = Modifier.fillMaxSize().pullRefresh(refreshState)) {
        val list = stickers.value
        // Three stickers a row: 7 stickers give 3 rows, the last with one sticker.
        val rows = (list.size + 2) / 3
        LazyColumn(modifier = Modifier.fillMaxSize()) {
            items(rows) { row ->
                Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.Start) {
                    repeat(3) { column ->
                        Box(
                            modifier = Modifier
                                .weight(1f)
                                .aspectRatio(1f)
                                .padding(5.dp)
                        ) {
                            val item = list.getOrNull(row * 3 + column)
                            if (item != null) {
                                GlideImage(
                                    model = item.uri,
                                    contentDescription = null,
                                    contentScale = ContentScale.Fit,
                                    modifier = Modifier
                                        .fillMaxSize()
                                        .clickable {
                                            if (onStickerClick != null) {
                                                onStickerClick(list, item)
                                            } else {
                                                StickerPreviewActivity.launchPreviewSimple(
                                                    context, list.indexOf(item),
                                                    list.map { SimpleSticker(it.id, it.uri) },
                                                    false, false, "MineSticker", -1, -1, true
                                                )
                                            }
                                        }
                                )
                            }
                        }
                    }
                }
            }
        }
        PullRefreshIndicator(loading.value, refreshState, Modifier.align(Alignment.TopCenter))
    }
}
