/*
 * Four optional strings, null by default, converted to and from JSON by
 * UserSuggestPushJsonAdapter.
 */
package com.bratelio.sticker.pojo

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class UserSuggestPush(
    val title: String? = null,
    val body: String? = null,
    val deeplink: String? = null,
    val thumb: String? = null
)
