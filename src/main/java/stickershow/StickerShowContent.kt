package stickershow

import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import app.mine.favorites.LoadStickerAction
import app.mine.favorites.StickerItem
import com.bratelio.sticker.pojo.OnlineSticker

/** The sticker shown on its own: its image, loaded from the server by its id when shown. */
@Composable
fun StickerShowContent(stickerId: String) {
    val scope = rememberCoroutineScope()
    val stickers = remember { mutableStateMapOf<String, OnlineSticker>() }
    StickerItem(
        key = stickerId,
        isSelected = false,
        isEditMode = false,
        originalUrlMapItem = stickers[stickerId],
        onShown = LoadStickerAction(scope, stickers, stickerId),
    )
}
