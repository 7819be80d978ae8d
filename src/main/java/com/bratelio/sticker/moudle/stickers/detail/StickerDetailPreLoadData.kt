package com.bratelio.sticker.moudle.stickers.detail

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * What a list already has of a sticker (its file path or url, and a second, larger image) so the
 * detail page can show it before the sticker itself is loaded. Passed as the "preview" extra.
 */
@Parcelize
data class StickerDetailPreLoadData @JvmOverloads constructor(
    val path: String?,
    val secondPath: String? = null
) : Parcelable
