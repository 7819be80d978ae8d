/*
 * Tests the login sheet in two ways. Each test opens it with UserCenter.showLoginDialog, idles the
 * main looper, finds it by the "user_login" tag and clicks its views. The first test sends the
 * started sign-in activity an OK result and polls until the success toast appears. The second test
 * enables tester login through remote config and submits a name and password. Both tests end by
 * reading UserCenter.getInstance(), the same instance the dialog updates.
 */
package app.content

import android.app.Activity
import android.widget.EditText
import androidx.fragment.app.FragmentActivity
import app.analytics.RegisteredServices
import app.analytics.ServiceLocator
import app.bridge.AppSpecImpl
import app.sticker.api.ApiTestSetup
import com.calrolin.uc.User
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
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import server.LocalApiServerRule
import start.Launch.waitUntil

/**
 * Login: the Mine header's login sheet, Google button, the account the sign-in screen hands back;
 * the tester login with the password the remote config sets.
 */
@RunWith(RobolectricTestRunner::class)
class UserLoginDialogTest {
    /**
     * A fresh local API server rule wraps each test, so records the dialog reads come from it.
     */
    @get:Rule
    val api = LocalApiServerRule()

    @Before
    fun setUp() = ApiTestSetup.install()

    @Test
    fun googleAccountGoesToFirebase() {
        // Before login: the anonymous user the launcher signs in ("init").
        UserCenter.getInstance().setUser(true, User().apply { id = FirebaseAuth.getInstance().currentUser!!.uid; providerId = "init" })
        // The anonymous user is set in UserCenter before the activity exists, so the dialog starts
        // from the "init" provider state.
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        UserCenter.showLoginDialog(activity.supportFragmentManager, 0, "Mine", null)
        // Runs queued main-looper work before the dialog is looked up by its tag.
        ShadowLooper.idleMainLooper()
        val dialog = activity.supportFragmentManager.findFragmentByTag("user_login") as UserLoginDialog
        // badge_card is the Google button that starts the sign-in activity for a result.
        dialog.requireView().findViewById<android.view.View>(R.id.badge_card).performClick()
        val signIn = shadowOf(activity).nextStartedActivityForResult
        // The started intent is passed back as its own result data, so the dialog reads the extras
        // of the intent it sent.
        shadowOf(activity).receiveResult(signIn.intent, Activity.RESULT_OK, signIn.intent)

        // The Google stand-in hands back its local account, which is linked to the Firebase user.
        val done = activity.getString(R.string.login_success)
        // The toast is polled for rather than checked once, because the link to the Firebase user
        // can complete after several looper turns.
        waitUntil { ShadowToast.getTextOfLatestToast() == done }
        assertTrue(UserCenter.getInstance().isLoggedIn)
    }

    @Test
    fun testerLoginTakesThePasswordOfTheRemoteConfig() {
        // AppSpecImpl is registered for AppConfig before the remote config is applied.
        ServiceLocator.registerService(AppConfig::class.java, AppSpecImpl())
        // The config enables tester_login and sets tester_password to "pw-7". The password typed
        // below must equal this value for the login to succeed.
        RegisteredServices.remoteConfig("{\"tester_login\":true,\"tester_password\":\"pw-7\"}")
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        UserCenter.showLoginDialog(activity.supportFragmentManager, 0, "Mine", null)
        ShadowLooper.idleMainLooper()
        val view = (activity.supportFragmentManager.findFragmentByTag("user_login") as UserLoginDialog).requireView()
        // name_btn is clicked before the fields are filled. more_card then submits the name
        // "Tester" with the password "pw-7".
        view.findViewById<android.view.View>(R.id.name_btn).performClick()
        view.findViewById<EditText>(R.id.name_input).setText("Tester")
        view.findViewById<EditText>(R.id.search_input).setText("pw-7")
        view.findViewById<android.view.View>(R.id.more_card).performClick()
        ShadowLooper.idleMainLooper()

        assertEquals(activity.getString(R.string.login_success), ShadowToast.getTextOfLatestToast())
        // The name typed in the form becomes the current user's name.
        assertEquals("Tester", UserCenter.getInstance().currentUser.name)
    }
}
