package app.fenmenix

import android.app.NotificationManager
import android.content.Context
import androidx.test.core.app.ApplicationProvider
import app.AppContext
import app.config.ConfigLoader
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.io.File
import java.time.Duration
import java.util.Calendar
import java.util.SimpleTimeZone
import java.util.TimeZone

/** Daily local push: inside today's window one default push is posted, then nothing until tomorrow. */
@RunWith(RobolectricTestRunner::class)
class PushCheckerTest {
    @get:Rule
    val tmp = TemporaryFolder()
    private val zone: TimeZone = TimeZone.getDefault()

    @Before
    fun setUp() {
        AppContext.init(ApplicationProvider.getApplicationContext())
        // No activity is in the foreground (a resumed activity of an earlier test leaves it on).
        app.content.DeepLinkHandler.setEnabled(false)
        fetch("{\"local_push_enabled\": true}")
        // Local time 17:xx, inside the 12:30-22:30 window.
        val utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY)
        TimeZone.setDefault(SimpleTimeZone((17 - utcHour) * 3_600_000, "push-test"))
    }

    @After
    fun tearDown() {
        TimeZone.setDefault(zone)
        fetch("{}")
        System.clearProperty(FirebaseRemoteConfig.SOURCE_PROPERTY)
    }

    private fun fetch(json: String) {
        val source = File.createTempFile("remote-config", ".json", tmp.root)
        source.writeText(json)
        System.setProperty(FirebaseRemoteConfig.SOURCE_PROPERTY, source.path)
        assertTrue(ConfigLoader.getInstance().fetchAndActivate().result)
        ShadowLooper.idleMainLooper()
    }

    @Test
    fun oneDefaultPushADay() {
        // MainApplication's start has called PushChecker.init() (local push is on by default).
        val looper = ShadowLooper.getAllLoopers().first { it.thread.name == "push-check-default" }
        shadowOf(looper).idleFor(Duration.ofSeconds(6))

        val context = ApplicationProvider.getApplicationContext<Context>()
        val manager = shadowOf(context.getSystemService(NotificationManager::class.java))
        // When another test has started Fresco, the push's picture is fetched first and the
        // notification is posted when that fetch ends, on another thread.
        // MainApplication's start posts one notification on the "blank" channel; only pushes count.
        fun pushes() = manager.allNotifications.filter { it.channelId != "blank" }
        val deadline = System.currentTimeMillis() + 10_000
        while (pushes().isEmpty() && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper()
            Thread.sleep(50)
        }
        assertEquals(1, pushes().size)
        val notification = pushes()[0]
        assertEquals("default", notification.channelId)
        val intent = shadowOf(notification.contentIntent).savedIntent
        assertTrue(intent.getBooleanExtra("key_from_default_push", false))
        assertEquals(context.packageName, intent.`package` ?: intent.component?.packageName)

        // The send was stored: the next checks wait for tomorrow's window.
        shadowOf(looper).idleFor(Duration.ofHours(2))
        assertEquals(1, pushes().size)
    }
}
