package app.fenmenix

import android.Manifest
import android.app.Application
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import app.AppContext
import app.content.DeepLinkHandler
import com.calrolin.uc.UserCenter
import prefs.Preferences
import config.AppConfig
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import server.LocalApiServerRule
import java.time.Duration

/** The WA session push (63): after an install result the session messages come from the server. */
@RunWith(RobolectricTestRunner::class)
class WANotificationHelperTest {
    @get:Rule
    val api = LocalApiServerRule()
    private val app = ApplicationProvider.getApplicationContext<Application>()

    @Before
    fun setUp() {
        AppContext.init(app)
        // No activity is in the foreground.
        DeepLinkHandler.setEnabled(false)
        // The start-up has signed the user in (FlashActivity).
        UserCenter.getInstance().restoreUser()
        val end = System.currentTimeMillis() + 10_000
        while (Preferences.getInstance().getString("user_info") == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        }
    }

    @Test
    fun waSessionPushFetchesTheServersMessages() {
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        // WhatsAppHelper.onActivityResult reports the install result so; AppSpecImpl.initWithContext runs.
        AppConfig.getInstance().onInstallResult()

        // The session messages come from the server's suggestions and are kept for the rotation.
        val end = System.currentTimeMillis() + 20_000
        while (Preferences.getInstance().getString("wa_push_messages") == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
            Thread.sleep(50)
        }
        val stored = Preferences.getInstance().getString("wa_push_messages")!!
        assertTrue(stored, stored.contains("\"deeplink\":\"" + api.url() + "/s/"))
    }
}
