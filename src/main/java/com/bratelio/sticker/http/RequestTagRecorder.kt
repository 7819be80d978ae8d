package com.bratelio.sticker.http

import android.content.Context
import com.calrolin.uc.UserCenter
import org.json.JSONArray

/** Sends the sticker tags a user picked (and where: "tag_choose" for onboarding) to their profile. */
object RequestTagRecorder {
    @JvmStatic
    fun addStickerTags(context: Context, source: String, tags: Collection<String>) {
        HttpApiHelper.post(
            "/r/u/users/{userId}/tags",
            null,
            mapOf("source" to source, "tags" to JSONArray(tags)),
            mapOf("userId" to UserCenter.getInstance().userId.orEmpty()),
            false,
            0,
            object : HttpCallback<Result> {}
        )
    }
}
