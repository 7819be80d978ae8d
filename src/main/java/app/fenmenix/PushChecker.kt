/*
 * Schedules a once-a-day default local notification on its own background thread. init starts a
 * looper thread and runs the first scheduling pass five seconds later. Each pass uses the daily
 * window, the last send time and the install time to decide whether to send now or when to check
 * again, then queues the next pass on the same handler. Sending picks a random title/body pair
 * from a string array and rotates through fixed image and deep-link lists, keeping both positions
 * and the last send time in Preferences. nextSendTime is shared with getRemainingTime, which
 * formats the countdown for display.
 */
package app.fenmenix

import android.content.Intent
import android.os.Handler
import android.os.HandlerThread
import app.config.ConfigLoader
import app.content.DeepLinkHandler
import app.util2.Logger
import analytics2.EventTracker
import com.style.sticker.R
import app.AppContext
import prefs.Preferences
import java.util.Calendar
import java.util.Random
import java.util.concurrent.TimeUnit

object PushChecker {
    /** The object itself, under the name its Java callers use. */
    @JvmField
    val instance = this

    /**
     * Assigned only in init, and only when local push is enabled. sendAndReschedule posts to it,
     * so that call needs init to have run with the feature on.
     */
    private lateinit var handler: Handler

    /**
     * Cached first-install time. 0 means it has not been read yet, so isSentToday repeats the
     * lookup until it succeeds.
     */
    private var installTime: Long = 0
    /**
     * Time the next pass is due. It stays 0 until the first pass runs, and getRemainingTime shows
     * that as dashes.
     */
    private var nextSendTime: Long = 0

    /**
     * Used in order, one per default push. The position persists under FCM:last_send_image_index
     * and wraps back to the first entry.
     */
    private val imageUrls: List<String> = listOf(
        "https://firebasestorage.googleapis.com/v0/b/example-bucket/o/cdns%2Fimage-1.png?alt=media&token=YOUR_TOKEN_1",
        "https://firebasestorage.googleapis.com/v0/b/example-bucket/o/cdns%2Fimage-2.png?alt=media&token=YOUR_TOKEN_2",
        "https://firebasestorage.googleapis.com/v0/b/example-bucket/o/cdns%2Fimage-3.png?alt=media&token=YOUR_TOKEN_3",
        "https://firebasestorage.googleapis.com/v0/b/example-bucket/o/cdns%2Fimage-4.png?alt=media&token=YOUR_TOKEN_4",
        "https://firebasestorage.googleapis.com/v0/b/example-bucket/o/cdns%2Fimage-5.png?alt=media&token=YOUR_TOKEN_5",
    )

    /**
     * Rotated the same way as imageUrls, with its own stored position that moves independently of
     * the image position.
     */
    private val deeplinkUrls: List<String> = listOf(
        "https://app.example/s/cwbjh4",
        "https://app.example/s/tucx32c",
        "https://app.example/s/i4zbgw",
        "https://app.example/s/k4fnvfe",
        "https://app.example/s/qeb5sba",
        "https://app.example/s/j5vvg5",
        "https://app.example/s/kfpktc",
        "https://app.example/s/ohelc7d",
        "https://app.example/s/nncsuob",
        "https://app.example/s/exhy2nl",
        "https://app.example/s/4ek65bc",
        "https://app.example/s/zc2s9ib",
        "https://app.example/s/b9f26jb",
        "https://app.example/s/3v113c",
        "https://app.example/s/rje8drl",
        "https://app.example/s/zaeo07n",
        "https://app.example/s/xlmotz",
        "https://app.example/s/zxxv12h",
        "https://app.example/s/pcgnlzi",
        "https://app.example/s/u7gl3xk",
        "https://app.example/s/k7tgiao",
        "https://app.example/s/zgcnc19",
        "https://app.example/s/peq7w7",
        "https://app.example/s/cwlmrd",
        "https://app.example/s/42ad41s",
        "https://app.example/s/69th7ib",
        "https://app.example/s/6ge3bv",
        "https://app.example/s/7mulngt",
        "https://app.example/s/n98ut6",
        "https://app.example/s/t65xq3t",
        "https://app.example/s/ptcpypk",
        "https://app.example/s/hur2jtp",
        "https://app.example/s/bc6l4t8",
        "https://app.example/s/9sjumsg",
        "https://app.example/s/lq2ix3c",
        "https://app.example/s/ko5i0tm",
        "https://app.example/s/9bk94i2",
        "https://app.example/s/fsh8zyg",
        "https://app.example/s/f1w5lwm",
        "https://app.example/s/gmg8xw",
        "https://app.example/s/w1aanr",
        "https://app.example/s/f63une3c",
        "https://app.example/s/oxfjjs9",
        "https://app.example/s/nqrna3a",
        "https://app.example/s/inoyb8r",
        "https://app.example/s/sardq3g",
        "https://app.example/s/4fj90os",
        "https://app.example/s/xhsc3e",
        "https://app.example/s/klnnac",
        "https://app.example/s/6t3p5n6",
        "https://app.example/s/uzb1nlt",
        "https://app.example/s/o8mcwdv",
        "https://app.example/s/cnrg4jb",
        "https://app.example/s/fybygt8",
        "https://app.example/s/brwdpgp",
        "https://app.example/s/loanw4f",
        "https://app.example/s/k1pys4g",
        "https://app.example/s/sdtith",
        "https://app.example/s/eeewgvj",
        "https://app.example/s/z66gvgj",
        "https://app.example/s/q00u9ri",
        "https://app.example/s/FnI1us",
        "https://app.example/s/1i3eazs",
        "https://app.example/s/yl1lvqo",
        "https://app.example/s/6glbvu8",
        "https://app.example/s/7d7w3mp",
        "https://app.example/s/887nfq",
        "https://app.example/s/9wxpv53",
        "https://app.example/s/0dfcnj",
        "https://app.example/s/lp2y6yn",
        "https://app.example/s/gjih288",
        "https://app.example/s/3h01r6e",
        "https://app.example/s/kx7u12",
        "https://app.example/s/pi9ohi",
        "https://app.example/s/movrnai",
        "https://app.example/s/uoebwjp",
        "https://app.example/s/2fsadkg",
        "https://app.example/s/q7aygc",
        "https://app.example/s/pq5m32u",
        "https://app.example/s/yduXTZ",
        "https://app.example/s/zi7sryf",
        "https://app.example/s/v9u0pnm",
        "https://app.example/s/owtnt29",
        "https://app.example/s/wc963z",
        "https://app.example/s/csicpb",
        "https://app.example/s/x6tkdxw",
        "https://app.example/s/ip51bx",
        "https://app.example/s/pxhygj"
    )

    fun init() {
        if (!ConfigLoader.getInstance().isLocalPushEnabled) {
            Logger.log("PushChecker", "feature not opened")
            return
        }

        Logger.log("PushChecker", "init")

        val handlerThread = HandlerThread("push-check-default")
        handlerThread.start()
        // Every message, whatever its what value, runs one scheduling pass on this thread. That
        // pass always queues the next message, which keeps the loop running.
        handler = Handler(handlerThread.looper, { msg ->
            scheduleResend()
            true
        })
        // The first pass runs five seconds after init.
        handler.sendEmptyMessageDelayed(1, 5000)
    }

    /**
     * Records now as the last send time. isSentToday compares this with midnight, so calling it
     * suppresses further default pushes until the next day.
     */
    fun markSend() {
        Logger.log("PushChecker", "markSend")
        if (Preferences.getInstance() != null) {
            Preferences.getInstance().putLong("FCM:last_send_time", System.currentTimeMillis())
        }
    }

    private fun scheduleResend() {
        Logger.log("PushChecker", "resendTime")

        val now = System.currentTimeMillis()
        val timeWindow = timeWindow
        var delay: Long

        // Sent or installed today, so wait for tomorrow's window start. Tomorrow is taken as
        // exactly 24 hours after today's 12:30.
        if (isSentToday()) {
            delay = timeWindow.first + TimeUnit.DAYS.toMillis(1) - now
            nextSendTime = timeWindow.first + TimeUnit.DAYS.toMillis(1)
            Logger.log("PushChecker", "resendTime skip  -> " + formatDuration(delay))
        } else if (now < timeWindow.first) {
            delay = timeWindow.first - now
            nextSendTime = timeWindow.first
            Logger.log("PushChecker", "resendTime today -> " + formatDuration(delay))
        } else if (now > timeWindow.second) {
            delay = timeWindow.first + TimeUnit.DAYS.toMillis(1) - now
            nextSendTime = timeWindow.first + TimeUnit.DAYS.toMillis(1)
            Logger.log("PushChecker", "resendTime next  -> " + formatDuration(delay))
        } else {
            // Inside the window: while DeepLinkHandler.isEnabled() returns true, the send is put
            // off and rechecked every 30 minutes until the window closes.
            if (DeepLinkHandler.isEnabled()) {
                delay = TimeUnit.MINUTES.toMillis(30)
                nextSendTime = System.currentTimeMillis() + TimeUnit.MINUTES.toMillis(30)
                Logger.log("PushChecker", "resendTime delay -> " + formatDuration(delay))
            } else {
                // When it sends, sendDefaultPush calls markSend, so later passes today take the
                // first branch.
                sendDefaultPush()
                delay = timeWindow.first + TimeUnit.DAYS.toMillis(1) - now
                nextSendTime = timeWindow.first + TimeUnit.DAYS.toMillis(1)
                Logger.log("PushChecker", "resendTime now   -> " + formatDuration(delay))
            }
        }
        // This is the only place the loop re-arms itself. Every branch above sets delay first.
        handler.sendEmptyMessageDelayed(1, delay)
    }

    private fun sendDefaultPush() {
        Logger.log("PushChecker", "sendDefaultPush")
        val pushInfo = AppContext.get().resources.getStringArray(R.array.fcm_push_default_info)

        // An empty array sends nothing and skips markSend, so the last send time stays unchanged.
        if (pushInfo.isEmpty()) return
        // Entries come in title/body pairs
        val index = Random().nextInt(pushInfo.size / 2)
        var imageIndex = Preferences.getInstance().getInt("FCM:last_send_image_index", 0)
        // A stored position past the end restarts at 0. For example, a stored 5 with five images
        // uses entry 0 and then stores 1.
        imageIndex = if (imageIndex < imageUrls.size) imageIndex else 0
        val imageUrl: String = imageUrls.get(imageIndex)
        Preferences.getInstance().putInt("FCM:last_send_image_index", imageIndex + 1)
        var deeplinkIndex = Preferences.getInstance().getInt("FCM:last_send_deeplink_index", 0)
        // Deep links wrap the same way, using their own list size.
        deeplinkIndex = if (deeplinkIndex < deeplinkUrls.size) deeplinkIndex else 0
        val deeplink: String = deeplinkUrls.get(deeplinkIndex)
        Preferences.getInstance().putInt("FCM:last_send_deeplink_index", deeplinkIndex + 1)
        NotificationPermission.sendPush(1, pushInfo[2 * index], pushInfo[2 * index + 1], imageUrl, deeplink)
        EventTracker.logEvent("Noti_Default_Send")
        markSend()
    }

    fun getRemainingTime(): String {
        if (!ConfigLoader.getInstance().isLocalPushEnabled) {
            return "--:--:--"
        }
        // Dashes also appear before any pass has set nextSendTime. Otherwise the result is the
        // time left until the next pass.
        if (nextSendTime == 0L) {
            return "--:--:--"
        }
        return formatDuration(nextSendTime - System.currentTimeMillis())
    }

    private fun isSentToday(): Boolean {
        // startOfDay is today's midnight, set by hour, minute and second in the default time zone.
        val calendar = Calendar.getInstance()
        calendar.set(Calendar.HOUR_OF_DAY, 0)
        calendar.set(Calendar.MINUTE, 0)
        calendar.set(Calendar.SECOND, 0)
        val startOfDay = calendar.timeInMillis

        // The install time is read once from the package info and cached. On failure it stays 0
        // and is retried on the next call.
        if (installTime == 0L) {
            try {
                val packInfo =
                    AppContext.get().packageManager.getPackageInfo(AppContext.get().packageName, 0)
                if (packInfo != null) {
                    installTime = packInfo.firstInstallTime
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // An install after midnight counts as a send, so no default push goes out on the install
        // day.
        if (installTime > startOfDay) return true

        return Preferences.getInstance().getLong("FCM:last_send_time") > startOfDay
    }

    // Today's window (12:30 to 22:30) in which the default push may be sent
    private val timeWindow: Pair<Long, Long>
        get() {
            // Recomputed on every read from the current date, so the window moves forward once the
            // day changes.
            val today = Calendar.getInstance()
            today.set(Calendar.HOUR_OF_DAY, 12)
            today.set(Calendar.MINUTE, 30)
            today.set(Calendar.SECOND, 0)
            val timeMillis = today.timeInMillis

            today.set(Calendar.HOUR_OF_DAY, 22)
            today.set(Calendar.MINUTE, 30)
            today.set(Calendar.SECOND, 0)
            val timeMillis2 = today.timeInMillis

            return Pair(timeMillis, timeMillis2)
        }

    private fun formatDuration(durationMillis: Long): String {
        // Integer division truncates to whole seconds, and hours are not wrapped at 24. Example:
        // 48,600,500 ms → 48,600 s → 13:30:00.
        val totalSeconds = (durationMillis / 1000)
        val hours = totalSeconds / 3600
        val minutes = (totalSeconds % 3600) / 60
        val seconds = totalSeconds % 60

        return String.format("%02d:%02d:%02d", hours, minutes, seconds)
    }

    /**
     * Runs on the handler thread. After a push is sent, the pass that follows finds markSend's
     * timestamp and schedules for tomorrow's window start.
     */
    fun sendAndReschedule() {
        handler.post {
            sendDefaultPush()
            scheduleResend()
        }
    }

    /**
     * Counts a tap only for intents whose key_from_default_push extra is true. A null intent is
     * ignored.
     */
    fun handleClick(intent: Intent?) {
        if (intent == null) return
        if (intent.getBooleanExtra("key_from_default_push", false)) {
            EventTracker.logEvent("Noti_Default_Click")
        }
    }
}
