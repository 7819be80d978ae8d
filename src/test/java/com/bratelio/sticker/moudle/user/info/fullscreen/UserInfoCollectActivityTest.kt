/*
 * Sets the Firebase user as the app's user and opens UserInfoCollectActivity. It taps the Compose
 * answers female and 18-30, then polls that user's profile on the local server until both answers
 * are stored.
 */
package com.bratelio.sticker.moudle.user.info.fullscreen

import android.app.Application
import android.content.Intent
import androidx.compose.animation.ExperimentalAnimationApi
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.test.core.app.ApplicationProvider
import app.sticker.api.ApiTestSetup
import com.calrolin.uc.User
import com.calrolin.uc.UserCenter
import com.google.firebase.auth.FirebaseAuth
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import server.LocalApiServerRule
import start.Launch.waitUntil
import start.root
import start.texts
import java.net.URL

/** The fullscreen user-info page: the answers go to the signed-in user's profile on the server. */
@OptIn(ExperimentalAnimationApi::class)
@RunWith(RobolectricTestRunner::class)
class UserInfoCollectActivityTest {
    @get:Rule
    val api = LocalApiServerRule()

    @Before
    fun setUp() = ApiTestSetup.install()

    // Other tests expect no signed-in user.
    @Test
    fun answersAreSavedToTheProfile() {
        // The !! fails the test when Firebase has no current user. The same uid is used as the
        // user id, in the profile path and in the Bearer token, so all three match.
        val uid = FirebaseAuth.getInstance().currentUser!!.uid
        UserCenter.getInstance().setUser(true, User().apply { id = uid; name = "Ann"; providerId = "google.com" })
        val app: Application = ApplicationProvider.getApplicationContext()
        val activity = Robolectric.buildActivity(UserInfoCollectActivity::class.java,
            Intent(app, UserInfoCollectActivity::class.java)).setup().get()
        // Waits for the text, then invokes the OnClick action of the first node in the merged
        // semantics tree whose texts hold it, rather than sending a touch.
        fun tap(text: String) {
            waitUntil { text in texts(activity) }
            root(activity.window.decorView)!!.semanticsOwner.getAllSemanticsNodes(true)
                .first { it.config.contains(SemanticsActions.OnClick) && text in texts(listOf(it)) }
                .config[SemanticsActions.OnClick].action!!.invoke()
        }
        // Read from resources so it matches the label the screen shows.
        tap(app.getString(com.style.sticker.R.string.female))
        tap("18-30")

        // 404 until the first answer has registered the user
        fun profile() = runCatching {
            URL("${api.url()}/v1/r/u/users/$uid").openConnection().run {
                setRequestProperty("Authorization", "Bearer local-token-$uid")
                getInputStream().reader().readText()
            }
        }.getOrDefault("")
        // Female is expected as sex 1 and 18-30 as age 1. The match is on the raw JSON text, and
        // any failed request counts as not yet saved.
        waitUntil { profile().let { "\"sex\":1" in it && "\"age\":1" in it } }
    }
}
