package com.bratelio.sticker.base

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.view.View
import android.widget.EditText
import app.analytics.RegisteredServices
import androidx.test.core.app.ApplicationProvider
import app.analytics.ServiceLocator
import app.bridge.AppSpecImpl
import app.sticker.api.ApiTestSetup
import com.calrolin.uc.UserCenter
import com.google.firebase.auth.FirebaseAuth
import com.style.sticker.R
import config.AppConfig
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
import sticker.cloud.StickerHelper
import java.io.File
import kotlin.concurrent.thread

/**
 * The login page: the Facebook button signs in the stand-in's local account and the page closes;
 * once a made sticker has been uploaded (the delayed user sync), a Google sign-in reaches the
 * user's record on the server; the tester login takes the password the remote config sets.
 */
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

    @Test
    fun googleSignInReachesTheServerRecord() {
        val app: Application = ApplicationProvider.getApplicationContext()
        // the app's own configuration (its event codes), and the anonymous user the launch restores
        ServiceLocator.registerService(AppConfig::class.java, AppSpecImpl())
        UserCenter.getInstance().restoreUser()
        // A sticker made in the maker is uploaded as its save step uploads it.
        app.assets.open("stickers/empty_sticker.webp").use { File(app.filesDir, "made_1.webp").writeBytes(it.readBytes()) }
        val upload = thread { StickerHelper.operateSticker("made_1.webp", "", "made_1", null, null, null, false, "download", "Editor") }
        waitUntil { !upload.isAlive }

        val activity = Robolectric.buildActivity(UserLoginActivity::class.java,
            Intent(app, UserLoginActivity::class.java)).setup().get()
        activity.findViewById<View>(R.id.sign_in_google).performClick()
        val login = shadowOf(activity).nextStartedActivityForResult
        shadowOf(activity).receiveResult(login.intent, Activity.RESULT_OK, login.intent)

        val uid = FirebaseAuth.getInstance().currentUser!!.uid
        waitUntil { api.get("users", uid)?.get("providerId")?.asString == "google" }
    }

    @Test
    fun testerLoginTakesThePasswordOfTheRemoteConfig() {
        val app: Application = ApplicationProvider.getApplicationContext()
        ServiceLocator.registerService(AppConfig::class.java, AppSpecImpl())
        RegisteredServices.remoteConfig("{\"tester_login\":true,\"tester_password\":\"pw-7\"}")
        val activity = Robolectric.buildActivity(UserLoginActivity::class.java,
            Intent(app, UserLoginActivity::class.java)).setup().get()
        // the first tap shows the name fields, the second logs in
        activity.findViewById<View>(R.id.sign_in_name).performClick()
        activity.findViewById<EditText>(R.id.username_editor).setText("Tester")
        activity.findViewById<EditText>(R.id.password_editor).setText("pw-7")
        activity.findViewById<View>(R.id.sign_in_name).performClick()

        waitUntil { activity.isFinishing }
        assertEquals("Tester", UserCenter.getInstance().currentUser.name)
    }
}
