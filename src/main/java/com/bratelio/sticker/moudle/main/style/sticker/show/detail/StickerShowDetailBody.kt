/*
 * Chooses the content for the activity's sticker id. Ids starting with the sticker_show prefix get
 * the show view, and all others get the detail view.
 */
package com.bratelio.sticker.moudle.main.style.sticker.show.detail

import androidx.compose.runtime.Composable
import com.bratelio.sticker.moudle.main.style.sticker.show.detail.StickerShowDetailActivity.Companion.getStickerId
import stickerdetail.StickerDetailContent
import stickershow.StickerShowContent

@Composable
internal fun StickerShowDetailBody(activity: StickerShowDetailActivity) {
    val id = activity.getStickerId()
    // A null or blank id renders nothing.
    if (!id.isNullOrBlank()) {
        if (id.startsWith("sticker_show")) {
            StickerShowContent(id)
        } else {
            StickerDetailContent(id)
        }
    }
}
