/*
 * Holds a chat's id and its mutable last message as a JsonModels subclass.
 */
package com.bratelio.sticker.pojo

import com.calrolin.common.data.JsonModels

data class UserChat(
    val sId: String? = null,
    var lastMsg: UserChatLastMsg? = null,
) : JsonModels()
