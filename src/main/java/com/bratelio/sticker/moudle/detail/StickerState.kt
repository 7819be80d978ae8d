/*
 * Only StickerListState subclasses StickerState, while StickerFlags is just nested inside it, and
 * both keep their values private.
 */
package com.bratelio.sticker.moudle.detail

import android.net.Uri

sealed class StickerState {
    class StickerListState(
        private val stickers: List<Uri>,
        private val hasMore: Boolean
    ): StickerState()

    class StickerFlags(
        private val showHeader: Boolean,
        private val showFooter: Boolean,
        private val showTips: Boolean
    )
}
