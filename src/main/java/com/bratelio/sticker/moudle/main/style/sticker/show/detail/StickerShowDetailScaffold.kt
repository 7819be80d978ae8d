package com.bratelio.sticker.moudle.main.style.sticker.show.detail

import androidx.compose.runtime.Composable
import theme.AppScaffold as PageScaffold

@Composable
internal fun StickerShowDetailScaffold(activity: StickerShowDetailActivity) {
    // The activity is passed down only so the body can read stickerId.
    PageScaffold {
        StickerShowDetailBody(activity)
    }
}
