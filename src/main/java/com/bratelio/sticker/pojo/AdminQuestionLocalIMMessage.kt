/*
 * Locally built chat message with type 1002 and status 1, a local "question" sender, the current
 * time and a newly generated id.
 */
package com.bratelio.sticker.pojo

import androidx.compose.runtime.internal.StabilityInferred
import ok.IdGenerator

@StabilityInferred(parameters = 0)
class AdminQuestionLocalIMMessage constructor() : LocalIMMessage() {
    init {
        type = 1002
        status = 1

        sender = Sender("local", "question")
        createTime = System.currentTimeMillis()
        id = IdGenerator.newId()
    }

}
