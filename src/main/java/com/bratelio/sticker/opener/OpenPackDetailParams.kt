/*
 * Parcelable set of optional pack-detail launch values; strings default to null and pushIsAnim to
 * -1.
 */
package com.bratelio.sticker.opener

import android.os.Parcelable

import kotlinx.parcelize.Parcelize

@Parcelize
data class OpenPackDetailParams @JvmOverloads constructor(
    val externalSource: String? = null,
    val pushParentLabel: String? = null,
    val pushIsAnim: Int = -1,
    val explicitPushStyle: String? = null
) : Parcelable
