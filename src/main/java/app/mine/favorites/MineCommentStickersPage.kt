package app.mine.favorites

import androidx.compose.runtime.Composable
import sticker.cloud.StickerHelper

/** The stickers this device commented on (StickerHelper's local comment record). */
@Composable
fun MineCommentStickersPage() {
    StickerIdsPage("Commented stickers") { StickerHelper.getStickerCommentIds() }
}
