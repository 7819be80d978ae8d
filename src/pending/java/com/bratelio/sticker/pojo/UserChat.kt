package com.bratelio.sticker.pojo

import com.calrolin.common.data.BaseData

data class UserChat(
    val sId: String? = null,
    var lastMsg: UserChatLastMsg? = null,
) : BaseData()
