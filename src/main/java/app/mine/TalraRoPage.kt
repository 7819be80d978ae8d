package app.mine

import android.app.Activity
import android.content.Intent
import androidx.compose.foundation.clickable
import kotlinx.coroutines.withContext
import kotlinx.coroutines.Dispatchers
import com.bratelio.sticker.pojo.OnlineStickerPack
import com.bratelio.sticker.moudle.main.style.pack.StylePackCreatorActivity
import analytics2.EventTracker
import app.compose.scroll.rememberNestedScrollInteropConnection
import androidx.compose.material.Button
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
 * The local packs of one kind, listed by the first-commit TalraRoPageContent / TalraRoListContent;
 * pull to refresh reloads them. On the downloaded list the preset pack (FetchOnlinePackCoroutine)
 * heads the rows. isEditMode is passed on as TalraRoPageContent's isLimited.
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
    val onlinePack = remember { mutableStateOf<OnlineStickerPack?>(null) }
    LaunchedEffect(packType) {
        viewModel.fetch()
        if (packType == PackType.DOWNLOAD) {
            // No preset pack (or a failed read) leaves the online row empty.
            onlinePack.value = runCatching { withContext(Dispatchers.IO, FetchOnlinePackCoroutine()) }.getOrNull()
        }
    }
    val refreshState = rememberPullRefreshState(loading.value, RefreshPullAction(viewModel, packType))
    Box(modifier = Modifier.fillMaxSize().pullRefresh(refreshState)) {
        TalraRoPageContent(
            rememberNestedScrollInteropConnection(), packType, isEditMode, packs, onlinePack,
            activity, expanded, viewModel, CreatePackClick(activity)
        ).Content()
        PullRefreshIndicator(loading.value, refreshState, Modifier.align(Alignment.TopCenter))
    }
}

/** The empty list's create button: names a new local pack, as TalraRoFragment's create does. */
private class CreatePackClick(private val activity: Activity?) : () -> Unit {
    override fun invoke() {
        val safeActivity = activity ?: return
        EventTracker.logEvent("Mine_Pack_Create_Clicked")
        safeActivity.startActivity(Intent(safeActivity, StylePackCreatorActivity::class.java))
    }
}

/** The blank row of an empty pack list; visible adds the create button. */
@Composable
fun PackBlankItem(modifier: Modifier, visible: Boolean, onClick: () -> Unit) {
    Column(modifier = modifier.fillMaxWidth(), horizontalAlignment = Alignment.CenterHorizontally) {
        if (visible) {
            Button(onClick = onClick, content = PackPageComposables.createButton)
        }
    }
}

/** The preset pack's row: tray, name and sticker count, as a local pack row shows them. */
@OptIn(ExperimentalGlideComposeApi::class)
@Composable
fun MineOnlinePackItem(modifier: Modifier, pack: OnlineStickerPack) {
    Row(
        modifier = modifier.padding(horizontal = 16.dp, vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        GlideImage(
            model = pack.trayImageFile,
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
    }
}

object TalraRoPage {
    /**
     * One pack row (PackItemContent): tray icon, name and sticker count, and a menu whose only
     * entry asks to delete the pack (PackConfirmAction). The menu state is shared by the rows, so it
     * opens on the row whose pack the view model holds as selected.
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
                    DropdownMenuItem(
                        onClick = PackConfirmAction(confirmDelete, viewModel, pack, expanded),
                        content = PackPageComposables.deleteItem
                    )
                }
            }
        }
        if (confirmDelete.value) {
            CustomDialog(confirmDelete) {
                confirmDelete.value = false
                viewModel.deleteSelectedPack()
            }
        }
    }
}
