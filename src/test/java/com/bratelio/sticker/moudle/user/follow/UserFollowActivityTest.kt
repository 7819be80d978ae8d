package com.bratelio.sticker.moudle.user.follow

import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import app.sticker.api.ApiTestSetup
import com.style.sticker.R
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import server.LocalApiServerRule
import start.Launch.waitUntil

/** Followers / following (job 52): the page opened for a user lists that user's followers from the server. */
@RunWith(RobolectricTestRunner::class)
class UserFollowActivityTest {
    @get:Rule
    val api = LocalApiServerRule()

    @Before
    fun setUp() = ApiTestSetup.install()

    @Test
    fun listsTheFollowers() {
        val intent = UserFollowActivity.createIntent(ApplicationProvider.getApplicationContext(), "u_mia", false, "test")
        val activity = Robolectric.buildActivity(UserFollowActivity::class.java, intent).setup().get()
        fun users() = (activity.findViewById<RecyclerView>(R.id.content_rv)?.adapter as? ConcatAdapter)?.adapters?.first()?.itemCount ?: 0
        waitUntil { users() >= 2 }
        assertEquals(2, users())
    }
}
