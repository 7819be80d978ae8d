package com.bratelio.sticker.pojo

import com.calrolin.common.data.JsonModels as BaseData

data class UserChat(
    val sId: String? = null,
    var lastMsg: UserChatLastMsg? = null,
) : BaseData()
