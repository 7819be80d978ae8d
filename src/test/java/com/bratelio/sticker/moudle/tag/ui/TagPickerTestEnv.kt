package com.bratelio.sticker.moudle.tag.ui

import androidx.recyclerview.widget.RecyclerView
import app.share.ShareTestEnv
import app.sticker.api.ApiTestSetup
import com.calrolin.uc.User
import com.calrolin.uc.UserCenter
import com.google.firebase.auth.FirebaseAuth
import com.google.gson.JsonObject
import org.robolectric.shadows.ShadowLooper
import server.LocalApiServerRule

/**
 * Set-up of the tag picker tests: five configured new-user tags (the config is read once per test
 * JVM, so every picker test sets the same one) and a signed-in user whose tags go to the local server.
 */
object TagPickerTestEnv {
    fun install() {
        ApiTestSetup.install()
        val tags = listOf("cat", "dog", "love", "meme", "anime").joinToString(",") { "{\"name\":\"$it\"}" }
        ShareTestEnv.fetch("{\"new_user_tag_select_config\":{\"enable\":true,\"style\":0,\"tags\":[$tags]}}")
        val uid = FirebaseAuth.getInstance().currentUser!!.uid
        UserCenter.getInstance().setUser(true, User().apply { id = uid; name = "Ann"; providerId = "google.com" })
    }

    /** Lays the list out and taps the row at the position. */
    fun tap(list: RecyclerView, position: Int) {
        list.measure(0, 0); list.layout(0, 0, 1080, 4000)
        list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        ShadowLooper.idleMainLooper()
    }

    /** The one tags request the server got (it is sent off the main thread). */
    fun sentTags(api: LocalApiServerRule): JsonObject {
        val end = System.currentTimeMillis() + 10_000
        while (api.server().operations().none { it["type"].asString == "userTags" } && System.currentTimeMillis() < end) Thread.sleep(20)
        return api.server().operations().single { it["type"].asString == "userTags" }
    }
}
