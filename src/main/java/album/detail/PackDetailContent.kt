/*
 * Lays out the album pack detail screen: a full-size list built by PackDetailListBuilder, with an
 * add button and a banner ad overlaid at the bottom. The list, pager, sheet, online pack state and
 * scope are handed to the builder. The add button's ListStateSync handler gets the same list
 * state, view model, scope and activity, so list and button share one LazyListState.
 */
package album.detail

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.pager.PagerState
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.fragment.app.FragmentActivity
import com.bratelio.sticker.moudle.search.compose.ComposeAdBanner
import com.bratelio.sticker.pojo.OnlineStickerPack
import kotlinx.coroutines.CoroutineScope

@Composable
fun PackDetailContent(
    listState: LazyListState,
    photos: State<List<GalleryPhotoData>>,
    viewModel: AlbumPackDetailViewModel,
    scope: CoroutineScope,
    pagerState: PagerState,
    sheetState: ModalBottomSheetState,
    onlinePacks: State<List<OnlineStickerPack>>,
    activity: FragmentActivity?,
    padding: PaddingValues
) {
    // Background comes before padding, so white fills the padded area too while the content is
    // inset.
    Box(
        modifier = Modifier
            .background(Color.White)
            .padding(padding)
            .fillMaxSize(),
        contentAlignment = Alignment.TopStart
    ) {
        // Drawn first, so the button column below sits on top of the list and can cover its last
        // items.
        LazyColumn(
            modifier = Modifier.fillMaxSize(),
            state = listState,
            content = PackDetailListBuilder(photos, viewModel, scope, pagerState, sheetState, onlinePacks, activity)
        )

        // 绘制悬浮按钮和广告
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .align(Alignment.BottomCenter),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Leaves 12dp between the add button and the banner box.
            AddButton(modifier = Modifier.padding(bottom = 12.dp), onClick = ListStateSync(activity, viewModel, scope, listState))
            // The white background stops list items showing behind the banner; its height follows
            // what the banner measures.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight()
                    .background(Color.White),
                contentAlignment = Alignment.TopStart
            ) {
                // Banner 广告
                ComposeAdBanner(pid = "pdb1")
            }
        }
    }
}
