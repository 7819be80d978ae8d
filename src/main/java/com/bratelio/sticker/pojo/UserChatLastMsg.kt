/*
 * Immutable data class holding one message's sender, destination, text, resource and creation
 * time, extending JsonModels.
 */
package com.bratelio.sticker.pojo

import com.calrolin.common.data.JsonModels

/**
 * Every property defaults to null, so any of them may be left out when constructing.
 */
data class UserChatLastMsg(
    val resThumb: String? = null,
    val id: String? = null,
    val type: Int?  = null,
    val resId: String? = null,
    val senderName: String? = null,
    val senderId: String? = null,
    val createTime: Long? = null,
    val text: String?=null,
    val destId: String? = null,
):JsonModels()
