package app.mine

import android.app.Activity
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.DropdownMenu
import androidx.compose.material.DropdownMenuItem
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.material.pullrefresh.PullRefreshIndicator
import androidx.compose.material.pullrefresh.pullRefresh
import androidx.compose.material.pullrefresh.rememberPullRefreshState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.bratelio.sticker.pack.StickerPackLoader
import com.bratelio.sticker.pojo.StickerPack
import com.bumptech.glide.integration.compose.ExperimentalGlideComposeApi
import com.bumptech.glide.integration.compose.GlideImage

/**
 * The local packs of one kind: pull to refresh reloads them, a tap opens the pack, and the row's
 * menu deletes it after a confirm dialog. isEditMode is passed by the pager pages and does not
 * change the list.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun TalraRoPage(packType: PackType, isEditMode: Boolean = false) {
    val activity = LocalContext.current as? Activity
    // One view model per pack kind, so the pager's three pages keep their own lists.
    val viewModel: TalraRoViewModel = viewModel(key = "TalraRo_${packType.name}", factory = TalraRoViewModelFactory(packType))
    val packs = viewModel.packs.collectAsState()
    val loading = viewModel.loading.collectAsState()
    val expanded = remember { mutableStateOf(false) }
    LaunchedEffect(packType) {
        viewModel.fetch()
    }
    val refreshState = rememberPullRefreshState(loading.value, RefreshPullAction(viewModel, packType))
    Box(modifier = Modifier.fillMaxSize().pullRefresh(refreshState)) {
        LazyColumn(modifier = Modifier.fillMaxSize()) {
            val list = packs.value
            items(list.size) { index ->
                val pack = list[index]
                TalraRoPage.showTalraRoItem(
                    Modifier
                        .fillMaxWidth()
                        .wrapContentHeight()
                        .clickable(onClick = LocalPackClickAction(activity, packType, pack)),
                    pack, expanded, viewModel
                )
            }
            item(content = PackPageComposables.itemSpacer)
        }
        PullRefreshIndicator(loading.value, refreshState, Modifier.align(Alignment.TopCenter))
    }
}

object TalraRoPage {
    /**
     * One pack row: tray icon, name and sticker count, and a menu whose only entry deletes the
     * pack. The menu state is shared by the rows, so it opens on the row whose pack the view
     * model holds as selected.
     */
    @OptIn(ExperimentalGlideComposeApi::class)
    @Composable
    fun showTalraRoItem(
        modifier: Modifier,
        pack: StickerPack,
        expanded: MutableState<Boolean>,
        viewModel: TalraRoViewModel
    ) {
        val confirmDelete = remember { mutableStateOf(false) }
        Row(
            modifier = modifier.padding(horizontal = 16.dp, vertical = 8.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            GlideImage(
                model = StickerPackLoader.getStickerAssetUri(pack.identifier, pack.trayImageFile),
                contentDescription = null,
                modifier = Modifier
                    .size(56.dp)
                    .clip(RoundedCornerShape(8.dp)),
                contentScale = ContentScale.Crop
            )
            Box(modifier = Modifier.width(12.dp))
            Column(modifier = Modifier.weight(1f)) {
                Text(text = pack.name ?: "", color = Color(0xFF333333), fontSize = 16.sp, maxLines = 1)
                Text(text = "${pack.stickers?.size ?: 0} stickers", color = Color(0xFF999999), fontSize = 12.sp)
            }
            Box {
                IconButton(onClick = {
                    viewModel.selectedPack = pack
                    expanded.value = true
                }, content = PackPageComposables.moreIcon)
                DropdownMenu(
                    expanded = expanded.value && viewModel.selectedPack === pack,
                    onDismissRequest = { expanded.value = false }
                ) {
                    DropdownMenuItem(onClick = {
                        expanded.value = false
                        confirmDelete.value = true
                    }, content = PackPageComposables.deleteItem)
                }
            }
        }
        if (confirmDelete.value) {
            CustomDialog(confirmDelete) {
                confirmDelete.value = false
                viewModel.selectedPack = pack
                viewModel.deleteSelectedPack()
            }
        }
    }
}
