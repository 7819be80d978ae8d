package com.bratelio.sticker.moudle.tag.ui.user

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.share.ShareTestEnv
import app.sticker.api.ApiTestSetup
import com.bratelio.sticker.moudle.main.StyleActivity
import com.calrolin.uc.User
import com.calrolin.uc.UserCenter
import com.google.firebase.auth.FirebaseAuth
import com.style.sticker.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import server.LocalApiServerRule

/** Onboarding tag picker A: start does nothing below four tags; with four it sends them to the server and opens the home. */
@RunWith(RobolectricTestRunner::class)
class NewUserTagSelectAStyleActivityTest {
    @get:Rule
    val api = LocalApiServerRule()

    @Before
    fun setUp() {
        ApiTestSetup.install()
        val tags = listOf("cat", "dog", "love", "meme", "anime").joinToString(",") { "{\"name\":\"$it\"}" }
        ShareTestEnv.fetch("{\"new_user_tag_select_config\":{\"enable\":true,\"style\":0,\"tags\":[$tags]}}")
        val uid = FirebaseAuth.getInstance().currentUser!!.uid
        UserCenter.getInstance().setUser(true, User().apply { id = uid; name = "Ann"; providerId = "google.com" })
    }

    @After
    fun tearDown() {
        UserCenter.getInstance().signOut()
        ShareTestEnv.reset()
    }

    @Test
    fun startSendsTheChosenTagsAndOpensTheHome() {
        val activity = Robolectric.buildActivity(NewUserTagSelectAStyleActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.recyclerview)
        fun tap(position: Int) {
            list.measure(0, 0); list.layout(0, 0, 1080, 4000)
            list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
            ShadowLooper.idleMainLooper()
        }
        ShadowLooper.idleMainLooper()
        val start = activity.findViewById<View>(R.id.start)
        for (position in 1..3) tap(position)
        start.performClick()
        assertNull(shadowOf(activity).nextStartedActivity)

        tap(4)
        start.performClick()
        assertEquals(StyleActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        val end = System.currentTimeMillis() + 10_000
        while (api.server().operations().none { it["type"].asString == "userTags" } && System.currentTimeMillis() < end) Thread.sleep(20)
        val sent = api.server().operations().single { it["type"].asString == "userTags" }
        assertEquals("tag_choose", sent["source"].asString)
        assertEquals(listOf("cat", "dog", "love", "meme"), sent["tags"].asJsonArray.map { it.asString })
    }
}
