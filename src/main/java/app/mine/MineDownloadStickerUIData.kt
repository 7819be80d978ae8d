package app.mine

import android.net.Uri

/**
 * One sticker of a Mine sticker list: its file, its stored name (the id) and, for DIY stickers,
 * the online template it was made from.
 */
data class MineDownloadStickerUIData(
    val uri: Uri,
    val id: String,
    val templateId: String?,
)
