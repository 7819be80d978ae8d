package app.fenmenix

import android.Manifest
import android.app.Application
import android.app.Notification
import android.app.NotificationManager
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import app.AppContext
import app.content.DeepLinkHandler
import com.calrolin.uc.UserCenter
import prefs.Preferences
import config.AppConfig
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import server.LocalApiServerRule
import java.time.Duration

/** The WA session push (63): after an install result, a notification from the server's suggestions. */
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

    private fun pushes(channel: String): List<Notification> {
        val deadline = System.currentTimeMillis() + 30_000
        var found: List<Notification>
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
            Thread.sleep(50)
            found = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications
                .filter { it.channelId == channel }
        } while (found.isEmpty() && System.currentTimeMillis() < deadline)
        return found
    }

    @Test
    fun waSessionPushAfterAnInstallResult() {
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        // WhatsAppHelper.onActivityResult reports the install result so; AppSpecImpl.initWithContext runs.
        AppConfig.getInstance().onInstallResult()

        val wa = pushes("WA")
        assertEquals(1, wa.size)
        val tap = shadowOf(wa[0].contentIntent).savedIntent
        assertEquals("WASession", tap.getStringExtra("portal"))
        assertTrue(tap.getStringExtra("deep_link")!!.startsWith(api.url() + "/s/"))
    }
}
