package app.fenmenix

import android.app.Application
import android.app.Notification
import android.app.NotificationManager
import android.os.Looper
import androidx.core.app.NotificationCompat
import androidx.test.core.app.ApplicationProvider
import app.AppContext
import app.analytics.ServiceLocator
import app.bridge.AppInfoProvider
import app.bridge.AppSpecImpl
import appinfo.AppInfoSpec
import com.calrolin.uc.UserCenter
import config.AppConfig
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import prefs.Preferences
import server.LocalApiServerRule
import java.time.Duration

/** The WA session push: after an install result a chat-style notification shows the server's first message,
 * in the conversation style its record asks for. */
@RunWith(RobolectricTestRunner::class)
class WANotificationHelperTest {
    @get:Rule
    val api = LocalApiServerRule()
    private val app = ApplicationProvider.getApplicationContext<Application>()

    private fun idleUntil(done: () -> Boolean) {
        repeat(100) {
            if (done()) return
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
            Thread.sleep(50)
        }
    }

    private fun sessions(): List<Notification> =
        shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.filter { it.channelId == "WA" }

    @Before
    fun setUp() {
        AppContext.init(app)
        // MainApplication registers the app's services once per process (static block); test classes
        // run before this one may have put their own in, whose install result starts nothing.
        ServiceLocator.registerService(AppConfig::class.java, AppSpecImpl())
        ServiceLocator.registerService(AppInfoSpec::class.java, AppInfoProvider())
        // The start-up has signed the user in (FlashActivity).
        UserCenter.getInstance().restoreUser()
        idleUntil { Preferences.getInstance().getString("user_info") != null }
    }

    @Test
    fun installResultPostsTheSessionPush() {
        // WhatsAppHelper.onActivityResult reports the install result so; AppSpecImpl.initWithContext runs.
        AppConfig.getInstance().onInstallResult()

        idleUntil { sessions().isNotEmpty() }
        assertEquals(1, sessions().size)
        val intent = shadowOf(sessions()[0].contentIntent).savedIntent
        assertEquals("WASession", intent.getStringExtra("portal"))
        assertTrue(intent.getStringExtra("deep_link"), intent.getStringExtra("deep_link")!!.startsWith(api.url() + "/s/"))
        // The most liked sticker's record asks for the conversation style: a chat message and its shortcut.
        assertEquals("1", sessions()[0].shortcutId)
        assertNotNull(NotificationCompat.MessagingStyle.extractMessagingStyleFromNotification(sessions()[0]))
    }
}
