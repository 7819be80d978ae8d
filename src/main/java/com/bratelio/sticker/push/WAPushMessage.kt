package com.bratelio.sticker.push

import android.net.Uri
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * 展示内容
 */
@JsonClass(generateAdapter = true)
data class WAPushMessage(
    /**
     * 样式
     */
    val style: Int,
    /**
     * 标题
     */
    val title: String,
    val body: String,
    /**
     * 落地页
     */
    val deeplink: String,
    val label: String,
    val thumb: String? = null,
    val buttonText: List<String>? = null,
    @field:Json(ignore = true)
    var thumbUri: Uri? = null
)
