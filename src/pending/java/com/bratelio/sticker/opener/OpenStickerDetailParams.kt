/*
 * Parcelable set of optional sticker-detail launch values, including an analysis Item; strings and
 * the Item default to null, pushIsAnim to -1.
 */
package com.bratelio.sticker.opener

import android.os.Parcelable

import com.bratelio.serverAnalysis.Item

import kotlinx.parcelize.Parcelize

@Parcelize
data class OpenStickerDetailParams @JvmOverloads constructor(
    val externalSource: String? = null,
    val pushParentLabel: String? = null,
    val pushIsAnim: Int = -1,
    val strategy: String? = null,
    val serverAnalysisItem: Item? = null,
    val explicitPushStyle: String? = null
) : Parcelable
