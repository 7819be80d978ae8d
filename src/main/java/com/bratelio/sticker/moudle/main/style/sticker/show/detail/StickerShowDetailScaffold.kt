/*
 * Wraps the sticker body in the app scaffold for the given activity.
 */
package com.bratelio.sticker.moudle.main.style.sticker.show.detail

import androidx.compose.runtime.Composable
import theme.AppScaffold

@Composable
internal fun StickerShowDetailScaffold(activity: StickerShowDetailActivity) {
    AppScaffold {
        StickerShowDetailBody(activity)
    }
}
