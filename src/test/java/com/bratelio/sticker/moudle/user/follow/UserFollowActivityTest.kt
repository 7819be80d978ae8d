/*
 * Hosts MineV3Fragment in a bare FragmentActivity with a signed-in user set, then clicks the
 * followers count. It builds UserFollowActivity from the intent that click started and waits until
 * the list holds the two followers from the local server.
 */
package com.bratelio.sticker.moudle.user.follow

import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import app.sticker.api.ApiTestSetup
import app.sticker.mine.MineV3Fragment
import com.calrolin.uc.User
import com.facebook.drawee.backends.pipeline.Fresco
import com.calrolin.uc.UserCenter
import com.style.sticker.R
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import server.LocalApiServerRule
import start.Launch.waitUntil

/** Followers / following: a tap on the Mine page's followers count lists the user's followers from the server. */
@RunWith(RobolectricTestRunner::class)
class UserFollowActivityTest {
    @get:Rule
    val api = LocalApiServerRule()

    @Before
    fun setUp() {
        ApiTestSetup.install()
        // Started by the launcher screen in the app.
        Fresco.initialize(ApplicationProvider.getApplicationContext())
    }

    @Test
    fun followersCountOpensTheFollowers() {
        UserCenter.getInstance().setUser(true, User().apply { id = "u_mia"; name = "Mia"; providerId = "google.com" })
        val mine = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // commitNow attaches the fragment at once, so its views can be found right after idling
        // the looper.
        mine.supportFragmentManager.beginTransaction().add(android.R.id.content, MineV3Fragment()).commitNow()
        ShadowLooper.idleMainLooper()
        mine.findViewById<TextView>(R.id.num_follows).performClick()

        // Robolectric only records started intents, so the test launches the followers screen
        // itself from the recorded one.
        val activity = Robolectric.buildActivity(UserFollowActivity::class.java, shadowOf(mine).nextStartedActivity).setup().get()
        assertEquals("Followers", activity.findViewById<TextView>(R.id.title_tv).text.toString())
        // Counts the items of the first adapter inside the list's ConcatAdapter, and gives 0 while
        // the list or that adapter is not there yet.
        fun users() = (activity.findViewById<RecyclerView>(R.id.content_rv)?.adapter as? ConcatAdapter)?.adapters?.first()?.itemCount ?: 0
        waitUntil { users() >= 2 }
        // Waiting for at least two and then asserting exactly two makes a third follower fail the
        // test.
        assertEquals(2, users())
    }
}
