package app.mine.favorites

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.material.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import com.bratelio.sticker.pojo.OnlineSticker
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import sticker.cloud.StickerHelper

/** The stickers this device liked (StickerHelper's local like record). */
@Composable
fun MineLikedStickersPage() {
    StickerIdsPage("Liked stickers") { StickerHelper.getLikedStickerIds() }
}

/**
 * A grid of the stickers whose ids loadIds gives (read once, off the main thread); each sticker's
 * details are asked of the server as its cell is shown. The title counts the ids.
 */
@Composable
internal fun StickerIdsPage(title: String, loadIds: () -> List<String>) {
    val scope = rememberCoroutineScope()
    val ids = remember { mutableStateListOf<String>() }
    val stickers = remember { mutableStateMapOf<String, OnlineSticker>() }
    LaunchedEffect(Unit) {
        val result = withContext(Dispatchers.IO) { loadIds() }
        ids.clear()
        ids.addAll(result)
    }
    Scaffold(topBar = { PageTopBar("$title(${ids.size})") }) { padding ->
        LazyVerticalGrid(
            modifier = Modifier.fillMaxSize().padding(padding),
            columns = GridCells.Fixed(4),
        ) {
            items(ids) { id ->
                StickerItem(
                    key = id,
                    isSelected = false,
                    isEditMode = false,
                    originalUrlMapItem = stickers[id],
                    onShown = LoadStickerAction(scope, stickers, id),
                )
            }
        }
    }
}
