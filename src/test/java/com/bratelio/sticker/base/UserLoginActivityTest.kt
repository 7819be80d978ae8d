package com.bratelio.sticker.base

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.view.View
import androidx.test.core.app.ApplicationProvider
import app.sticker.api.ApiTestSetup
import com.calrolin.uc.UserCenter
import com.google.firebase.auth.FirebaseAuth
import com.style.sticker.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import server.LocalApiServerRule
import start.Launch.waitUntil

/** The login page: the Facebook button signs in the stand-in's local account and the page closes. */
@RunWith(RobolectricTestRunner::class)
class UserLoginActivityTest {
    @get:Rule
    val api = LocalApiServerRule()

    @Before
    fun setUp() = ApiTestSetup.install()

    @Test
    fun facebookAccountBecomesTheCurrentUser() {
        val app: Application = ApplicationProvider.getApplicationContext()
        val activity = Robolectric.buildActivity(UserLoginActivity::class.java,
            Intent(app, UserLoginActivity::class.java)).setup().get()
        activity.findViewById<View>(R.id.sign_in_facebook).performClick()
        val login = shadowOf(activity).nextStartedActivityForResult
        shadowOf(activity).receiveResult(login.intent, Activity.RESULT_OK, login.intent)

        waitUntil { activity.isFinishing }
        val user = UserCenter.getInstance().currentUser
        assertEquals("facebook", user.providerId)
        assertEquals(FirebaseAuth.getInstance().currentUser!!.uid, user.id)
        assertTrue(UserCenter.getInstance().isLoggedIn)
    }
}
