/*
 * Holds one push setting, a delay in hours, which defaults to zero when absent.
 */
package com.bratelio.sticker.push.entity

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class WaPushConfigEntity(
    val new_user_delay_hours: Long = 0,
)
