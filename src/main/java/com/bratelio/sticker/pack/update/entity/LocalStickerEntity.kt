/*
 * Parcelable value holding a sticker's Uri, an id visible only inside the class, and whether the
 * sticker is animated.
 */
package com.bratelio.sticker.pack.update.entity

import android.net.Uri
import android.os.Parcelable
import androidx.compose.runtime.internal.StabilityInferred
import kotlinx.parcelize.Parcelize

@StabilityInferred(parameters = 0)
@Parcelize
data class LocalStickerEntity constructor(
    val uri: Uri,
    private val id: String,
    val isAnim: Boolean
) : Parcelable
