/*
 * Followed-user record for Moshi: id and name are required, the other two nullable.
 */
package com.bratelio.sticker.data.api.http

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class UserFollow(
    val id: String,
    val name: String,
    val desc: String?,
    val photoUrl: String?
)
