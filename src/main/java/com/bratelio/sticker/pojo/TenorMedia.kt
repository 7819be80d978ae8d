/*
 * Holds optional media fields; unlike the other types here, it carries no @JsonClass annotation.
 */
package com.bratelio.sticker.pojo

data class TenorMedia(
    val dims: List<Long>? = null,
    val url: String? = null,
    val size: Long? = null,
    val preview: String? = null,
    val duration: Double? = null,
)
