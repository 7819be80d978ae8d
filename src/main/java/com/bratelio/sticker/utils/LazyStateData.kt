package com.bratelio.sticker.utils

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * 当前页面需要延迟加载的信息
 */
@Parcelize
data class LazyStateData(
    var isLazyFetch: Boolean = true,
    val noResult: Boolean = true
) : Parcelable
