/*
 * Drives PushMessagingService with a receive intent that carries pushType 1, an id, a cover URL
 * and a JSON of counts, then reads the notifications posted on the "default" channel. setUp
 * reports this process as cached so the push is handled as a background one, deliver builds and
 * starts the service, and pushes polls the shadow NotificationManager. One test checks the text,
 * the tap target and the stored message of a first push; the other checks that a second push for
 * the same id inside the hour neither posts nor changes the stored counts.
 */
package app.notify

import android.app.ActivityManager
import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Process
import androidx.test.core.app.ApplicationProvider
import app.AppContext
import app.state.NewsBean
import com.bratelio.sticker.moudle.message.function.UserNotificationHandlerActivity
import com.bratelio.sticker.push.PushMessagingService
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

/** Social stats push: a pushType push posts "N person <verb> your <item>", opening UserNotificationHandlerActivity. */
@RunWith(RobolectricTestRunner::class)
class PushNotificationHandlerTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()

    @Before
    fun setUp() {
        AppContext.init(context)
        // The app is in the background, so the push becomes a system notification.
        val process = ActivityManager.RunningAppProcessInfo().apply {
            pid = Process.myPid()
            importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED
        }
        // setProcesses replaces the shadow's whole process list, so any importance lookup finds
        // only this cached entry for our pid.
        shadowOf(context.getSystemService(ActivityManager::class.java)).setProcesses(listOf(process))
    }

    private fun deliver(id: String, downloads: Int, likes: Int = 0) {
        val push = Intent("com.google.android.c2dm.intent.RECEIVE")
            .putExtra("pushType", "1")
            .putExtra("id", id)
            .putExtra("cover", "file:///missing/cover.png")
            .putExtra("data", "{\"downloadCount\":$downloads,\"likeCount\":$likes,\"shareCount\":0}")
        // create followed by startCommand(0, 1) runs the service once with the push intent, the
        // way a delivery would start it.
        Robolectric.buildService(PushMessagingService::class.java, push).create().startCommand(0, 1)
    }

    /** The cover is fetched first (on another thread once Fresco runs); the notification follows. */
    private fun pushes(): List<Notification> {
        val manager = shadowOf(context.getSystemService(NotificationManager::class.java))
        val deadline = System.currentTimeMillis() + 5_000
        // Keeps only default-channel notifications, so anything the service posts on other
        // channels is not counted.
        fun social() = manager.allNotifications.filter { it.channelId == "default" }
        // Polls for up to 5 seconds and idles the main looper each round so callbacks posted after
        // the cover fetch can run; at the deadline it returns whatever is there, possibly an empty
        // list.
        while (social().isEmpty() && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper()
            Thread.sleep(50)
        }
        return social()
    }

    @Test
    fun statsPushOpensUserNotificationHandler() {
        deliver("s1", 3)

        // single throws on zero or on several matches, so this also checks that one push gives
        // exactly one notification.
        val notification = pushes().single()
        assertEquals("3 person downloaded your Sticker", notification.extras.getString(Notification.EXTRA_TEXT))
        val tap = shadowOf(notification.contentIntent).savedIntent
        assertEquals(UserNotificationHandlerActivity::class.java.name, tap.component?.className)
        val bean = tap.getSerializableExtra("bean") as NewsBean
        assertEquals("s1", bean.id)
        assertEquals(1, UserMessageStorage.getMessage("s1")!!.actionType)
    }

    @Test
    fun atMostOneNotificationAnHour() {
        deliver("s2", 3)
        assertEquals(1, pushes().size)
        // New likes within the hour: dropped, the stored counts stay.
        deliver("s2", 3, 5)
        // Lets any main-looper work from the second push run first; the pushes call after it
        // returns at once, because the first notification already matches.
        ShadowLooper.idleMainLooper()
        assertEquals(1, pushes().size)
        assertEquals(0, UserMessageStorage.getMessage("s2")!!.counts.likeCount)
    }
}
