/*
 * Locally built message that carries a questionType, with type 1003 and status 1, a local sender,
 * the current time and a newly generated id.
 */
package com.bratelio.sticker.pojo

import androidx.compose.runtime.internal.StabilityInferred
import ok.IdGenerator

@StabilityInferred(parameters = 0)
class PictureLocalIMMessage constructor(var questionType: Int) : LocalIMMessage() {
    init {
        type = 1003
        status = 1
        sender = Sender("local", "local")
        createTime = System.currentTimeMillis()
        id = IdGenerator.newId()
    }
}
