package app.mine

import analytics2.EventTracker
import android.app.Activity
import android.net.Uri
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.Button
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.material.ModalBottomSheetValue
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.material.pullrefresh.PullRefreshIndicator
import androidx.compose.material.pullrefresh.pullRefresh
import androidx.compose.material.pullrefresh.rememberPullRefreshState
import androidx.compose.material.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import app.core.StickerConfig
import com.bratelio.sticker.moudle.detail.SimpleSticker
import com.bratelio.sticker.moudle.detail.StickerPreviewActivity
import com.bratelio.sticker.moudle.maker.anim.StickerGalleryActivity
import com.bumptech.glide.integration.compose.ExperimentalGlideComposeApi
import com.bumptech.glide.integration.compose.GlideImage
import com.style.sticker.R
import event.EventBus as AppEventBus
import event.RefreshEvent
import kotlinx.coroutines.CoroutineScope

/**
 * One Mine sticker list (downloaded, created, DIY or not yet added), laid out by the first-commit
 * StickerListContent as rows of three; pull to refresh reloads it. A tap goes to onStickerClick with
 * the whole list, or, without one, opens the sticker preview on the tapped sticker.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun MineStickerPage(
    tabType: MineTabType,
    isSelectMode: Boolean = false,
    onStickerClick: ((List<MineDownloadStickerUIData>, MineDownloadStickerUIData) -> Unit)? = null
) {
    val activity = LocalContext.current as Activity
    // One view model per tab, so the pager pages keep their own lists.
    val viewModel: MineStickerViewModel = viewModel(key = "MineSticker_${tabType.name}", factory = MineViewModelFactory(tabType))
    val stickers = viewModel.stickers.collectAsState()
    val loading = viewModel.loading.collectAsState()
    LaunchedEffect(tabType) {
        viewModel.fetch()
    }
    val scope = rememberCoroutineScope()
    val sheetState = rememberModalBottomSheetState(ModalBottomSheetValue.Hidden, confirmValueChange = NotHalfExpandedPredicate)
    val refreshState = rememberPullRefreshState(loading.value, RefreshStickerAction(viewModel, tabType.name))
    Box(modifier = Modifier.fillMaxSize().pullRefresh(refreshState)) {
        val list = stickers.value
        // Three stickers a row: 7 stickers give 3 rows, the last with one sticker.
        LazyColumn(
            modifier = Modifier.fillMaxSize(),
            content = StickerListContent(
                list, (list.size + 2) / 3, tabType, activity, tabType.name, isSelectMode, scope,
                { items, item ->
                    if (item == null) return@StickerListContent
                    if (onStickerClick != null) {
                        onStickerClick(items, item)
                    } else {
                        StickerPreviewActivity.launchPreviewSimple(
                            activity, items.indexOf(item),
                            items.map { SimpleSticker(it.id, it.uri) },
                            false, false, "MineSticker", -1, -1, true
                        )
                    }
                },
                sheetState
            )
        )
        PullRefreshIndicator(loading.value, refreshState, Modifier.align(Alignment.TopCenter))
    }
}

/**
 * A sticker cell's tap (StickerClickAction): logged per tab, then handed to the page's onTap with
 * the whole list. The page shows no sheet of its own, so state is left as it is.
 */
@OptIn(ExperimentalMaterialApi::class)
internal fun onTapStickerItemWrapper(
    activity: Activity,
    tabName: String,
    selectable: Boolean,
    tab: MineTabType,
    scope: CoroutineScope,
    onTap: (items: List<MineDownloadStickerUIData>, item: MineDownloadStickerUIData?) -> Unit,
    list: List<MineDownloadStickerUIData>,
    state: ModalBottomSheetState,
    item: MineDownloadStickerUIData
) {
    EventTracker.sendEvent("Mine_${tabName}_Sticker_Item_Click")
    onTap(list, item)
}

/**
 * The list footer's "more stickers" (DownloadHintItem): like the pack page's "go more"
 * (GoMoreClickAction), it closes this page and asks the home screen for its feed.
 */
internal fun openMoreDeepLinkWrapper(activity: Activity, tabName: String, tab: MineTabType) {
    EventTracker.logEventWithParams("Mine_Sticker_Page_GoMore_Click", mapOf("type" to tabName))
    activity.finish()
    val uri = if (StickerConfig.defaultStyle.isStyle()) {
        "meme://sticker.style/m/style?tab=for_you"
    } else {
        "meme://sticker.style/m/pack?tab=for_you"
    }
    AppEventBus.getInstance().post(RefreshEvent(610000, uri))
}

/** The header of an empty sticker list; on the created tab it offers to make a sticker. */
@Composable
internal fun stickerBlankItemWrapper(modifier: Modifier, createSticker: Boolean) {
    val context = LocalContext.current
    Column(modifier = modifier, horizontalAlignment = Alignment.CenterHorizontally) {
        if (createSticker) {
            Button(onClick = { StickerGalleryActivity.startGallery(context) }) {
                Text(text = stringResource(R.string.create_sticker), color = Color.White)
            }
        }
    }
}

/** A text-only button across the list (the "more" footers). */
@Composable
internal fun TextActionButton(modifier: Modifier, text: String, onClick: () -> Unit) {
    TextButton(onClick = onClick, modifier = modifier) {
        Text(text = text, color = Color(0xFF008940), fontSize = 14.sp)
    }
}

/** One sticker of the preview's strip; the one on the current page gets BorderDrawer's frame. */
@OptIn(ExperimentalGlideComposeApi::class)
@Composable
internal fun stickerRowItemAt(modifier: Modifier, uri: Uri, currentPage: Int, index: Int) {
    val stroke = with(LocalDensity.current) { 2.dp.toPx() }
    Box(modifier = modifier.drawWithContent(BorderDrawer(index, currentPage, stroke))) {
        GlideImage(uri, null, modifier = Modifier.fillMaxSize(), contentScale = ContentScale.Fit)
    }
}
