/*
 * Locally built text hint message with type 1001 and status 1, a local sender, the current time
 * and a newly generated id.
 */
package com.bratelio.sticker.pojo

import androidx.compose.runtime.internal.StabilityInferred
import ok.IdGenerator
import org.json.JSONObject

@StabilityInferred(parameters = 0)
class HintLocalIMMessage constructor(var text: String) : LocalIMMessage() {
    init {
        type = 1001
        status = 1

        sender = Sender("local", "local")
        createTime = System.currentTimeMillis()
        id = IdGenerator.newId()
    }

    /**
     * A null jsonObject throws inside the try and is swallowed, which leaves text unchanged. A
     * missing "text" key sets text to optString's default.
     */
    override fun supplyModel(jsonObject: JSONObject?) {
        super.supplyModel(jsonObject)
        try {
            text = jsonObject!!.optString("text")
        } catch (ignore: Throwable) {
        }

    }
}
