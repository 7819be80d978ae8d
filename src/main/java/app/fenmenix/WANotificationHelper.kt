/*
 * Posts one rotating, chat-like notification with id 1000 on channel "WA" and can cancel it after
 * a configured delay. sendNotification checks permission and then, in a main-thread coroutine,
 * loads the message list. The list comes from preferences, or from the server when the cache is
 * empty. It then picks the next index, downloads an optional thumbnail, and posts through
 * showNotification and buildNotification. Finally it saves the index and schedules dismissal. The
 * shared dismissed flag stops a pending timer from cancelling and logging again after dismiss has
 * already run.
 */
package app.fenmenix

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import androidx.core.app.NotificationCompat
import androidx.core.app.Person
import androidx.core.content.FileProvider
import androidx.core.content.pm.ShortcutInfoCompat
import androidx.core.content.pm.ShortcutManagerCompat
import androidx.core.graphics.drawable.IconCompat
import app.config.ConfigLoader
import prefs.Preferences
import app.util.ThreadUtils
import app.util2.Logger
import app.analytics3.Analytics
import com.bumptech.glide.Glide
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.style.sticker.R
import com.bratelio.sticker.http.HttpApiHelper
import com.bratelio.sticker.http.HttpCallback
import com.bratelio.sticker.http.Result
import com.bratelio.sticker.moudle.flash.FlashActivity
import com.bratelio.sticker.push.WAPushMessage
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File
import java.util.concurrent.TimeUnit

object WANotificationHelper {

    /**
     * Coroutines launched here start on the main thread; blocking work moves to the IO dispatcher
     * inside getMessages and downloadImage.
     */
    private val scope = MainScope()
    /**
     * Main-thread handler that holds only this object's timed dismissals, so clearing all its
     * callbacks affects nothing else.
     */
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Set to true by dismiss and reset to false after each new notification is shown; autoDismiss
     * reads it to skip a second cancel.
     */
    private var dismissed = false

    /**
     * Every style opens FlashActivity on tap with the message's deep link and label; styles 2 and
     * 3 also add conversation styling, a shortcut and action buttons.
     */
    private fun buildNotification(context: Context, message: WAPushMessage): Notification {
        val intent = Intent(context, FlashActivity::class.java)
        intent.putExtra("portal", "WASession")
        intent.putExtra("deep_link", message.deeplink)
        intent.putExtra("label", message.label)
        // Request code 100 with FLAG_UPDATE_CURRENT reuses one PendingIntent, so each new message
        // overwrites the extras of the previous one.
        val pendingIntent = PendingIntent.getActivity(context, 100, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        // Channel id "WA" must match the channel that showNotification creates on Android O and
        // later.
        val builder = NotificationCompat.Builder(context, "WA")
            .setSmallIcon(R.drawable.ic_stat_ic_notification)
            .setContentTitle(message.title)
            .setContentText(message.body)
            .setAutoCancel(true)
            .setContentIntent(pendingIntent)
            .setPriority(NotificationCompat.PRIORITY_MAX)
        // The body is shown as a chat message from a Person named after the title, addressed to a
        // local "Me" person.
        if (message.style == 2 || message.style == 3) {
            val me = Person.Builder().setName("Me").setImportant(true).build()
            val avatar = IconCompat.createWithResource(context, R.drawable.ic_notification_sender_avatar)
            val from = Person.Builder().setName(message.title).setIcon(avatar).setImportant(true).build()
            val chatMessage = NotificationCompat.MessagingStyle.Message(message.body, System.currentTimeMillis(), from)
            // thumbUri is set by sendNotification only when a thumbnail download succeeded.
            chatMessage.setData("image/*", message.thumbUri)
            val messagingStyle = NotificationCompat.MessagingStyle(me).addMessage(chatMessage)
            val shortcutIntent = Intent("android.intent.action.MAIN", Uri.EMPTY, context, FlashActivity::class.java)
            shortcutIntent.putExtra("portal", "shortcut")
            // The fixed id "1" means each push replaces the same dynamic conversation shortcut
            // instead of adding another one.
            val shortcut = ShortcutInfoCompat.Builder(context, "1")
                .setShortLabel(message.title)
                .setIcon(avatar)
                .setIsConversation()
                .setLongLived(true)
                .setIntent(shortcutIntent)
                .build()
            ShortcutManagerCompat.pushDynamicShortcut(context, shortcut)
            builder.setStyle(messagingStyle)
                .setColor(Color.parseColor("#005330"))
                .setShortcutInfo(shortcut)
            // Buttons exist only for styles 2 and 3. Each reuses the content intent, so any button
            // opens the same screen as tapping the notification.
            message.buttonText?.let { actions ->
                actions.forEach { action ->
                    val actionItem = NotificationCompat.Action.Builder(null, action, pendingIntent).build()
                    builder.addAction(actionItem)
                }
            }
        }
        return builder.build()
    }

    /**
     * The config value is in seconds; for example, 30 posts the dismissal after 30000 ms, and 0
     * turns auto-dismiss off.
     */
    private fun scheduleDismiss(context: Context) {
        val timeout = ConfigLoader.getInstance().getWaSessionPushDismiss()
        if (timeout == 0L) {
            return
        }
        // Drops any earlier timer so it cannot cancel the newer notification before that
        // notification's own timeout ends.
        handler.removeCallbacksAndMessages(null)
        handler.postDelayed({
            autoDismiss(context)
        }, timeout * 1000)
    }

    /**
     * Timer path: it does nothing if the notification was already dismissed after the last show,
     * so the dismiss event is not logged twice.
     */
    private fun autoDismiss(context: Context) {
        if (dismissed) {
            return
        }
        dismiss(context)
        Analytics.sendEvent("WA_Session_Push_Dismiss")
    }

    @JvmStatic
    fun dismiss(context: Context) {
        Logger.info("WANotification", "dismiss notification")
        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Id 1000 matches the id used by showNotification.
        notificationManager.cancel(1000)
        dismissed = true
    }

    /**
     * Glide's blocking get runs on the IO dispatcher. The cached file is copied into
     * filesDir/images, overwriting a file with the same name, and exposed as a content URI. The
     * authority must match a FileProvider declared in the manifest.
     */
    private suspend fun downloadImage(context: Context, url: String): Uri = withContext(Dispatchers.IO) {
        val imageFile = Glide.with(context).asFile().load(url).submit().get()
        val imagesDir = File(context.filesDir, "images")
        val targetFile = File(imagesDir, imageFile.name)
        imageFile.copyTo(targetFile, true)
        FileProvider.getUriForFile(context, "${context.packageName}.fileProvider", targetFile)
    }

    /**
     * Built from resource strings; sendNotification uses it when loading the message list throws.
     */
    private fun createFallbackMessage(context: Context): WAPushMessage {
        val sender = context.getString(R.string.wa_notification_sender)
        val body = context.getString(R.string.wa_notification_message)
        return WAPushMessage(1, sender, body, "", "default")
    }

    /**
     * Reads the cached JSON list. When it is empty or "[]", it fetches from the server, caches the
     * result with a three-day argument (259,200,000 ms), and clears the rotation index. A parse
     * exception propagates to sendNotification's fallback.
     */
    private suspend fun getMessages(): List<WAPushMessage> = withContext(Dispatchers.IO) {
        val moshi = Moshi.Builder().build()
        val type = Types.newParameterizedType(List::class.java, WAPushMessage::class.java)
        val adapter = moshi.adapter<List<WAPushMessage>>(type)
        var json = Preferences.instance.getString("wa_push_messages")
        Logger.info("WANotification", "local messages: $json")
        if (TextUtils.isEmpty(json) || json == "[]") {
            val remote = fetchRemoteMessages()
            json = adapter.toJson(remote)
            Preferences.instance.putString("wa_push_messages", TimeUnit.DAYS.toMillis(3), json)
            // Without a saved index, getInt returns -1, so rotation restarts at 0 for the fresh
            // list.
            Preferences.instance.remove("wa_push_messages_last_index")
        }
        // A null parse result becomes an empty list, which sendNotification treats as nothing to
        // show.
        adapter.fromJson(json) ?: emptyList()
    }

    // Blocks the calling thread for up to 10 seconds waiting for the server response
    private fun fetchRemoteMessages(): List<WAPushMessage> {
        // Asks for at most 10 messages for this client version.
        val params = HashMap<String, Any>()
        params["client_ver"] = ConfigLoader.getInstance().versionCode
        params["limit"] = 10L
        // Either callback counts this down once, which turns the async request into a blocking
        // result; the caller runs on the IO dispatcher.
        val latch = ThreadUtils.createLatch(1)
        val valueHolder = ThreadUtils.ValueHolder<List<WAPushMessage>>()
        HttpApiHelper.get("/r/u/users/suggest/wapush", params, listener = object : HttpCallback<Result> {
            override fun onSuccess(result: Result) {
                val body = result.content
                // A malformed body yields an empty list instead of an exception.
                valueHolder.set(try {
                    val moshi = Moshi.Builder().build()
                    val type = Types.newParameterizedType(List::class.java, WAPushMessage::class.java)
                    moshi.adapter<List<WAPushMessage>>(type).fromJson(body) ?: emptyList()
                } catch (e: Exception) {
                    emptyList()
                })
                latch.countDown()
            }

            override fun onFailure(result: Result) {
                // Failure leaves the holder unset and only releases the waiting thread.
                latch.countDown()
            }
        })
        latch.await(10000L)
        return valueHolder.get()
    }

    @JvmStatic
    fun sendNotification(context: Context) {
        Logger.info("WANotification", "send notification")
        // Returns before any loading or posting when the permission check fails.
        if (!NotificationPermission.isGranted(context)) {
            Logger.info("WANotification", "notifications disabled")
            return
        }
        // Returns to the caller at once; the outer catch logs any error so it does not escape the
        // coroutine.
        scope.launch {
            try {
                val messages = mutableListOf<WAPushMessage>()
                try {
                    messages.addAll(getMessages())
                } catch (e: Exception) {
                    // fall back to the built-in message when none could be loaded
                    messages.add(createFallbackMessage(context))
                }
                // Reached when the cache or server yields an empty list, because the fallback is
                // used only when loading throws.
                if (messages.isEmpty()) {
                    Logger.info("WANotification", "empty messages")
                    return@launch
                }
                // rotate through the messages, one per notification
                val lastIndex = Preferences.instance.getInt("wa_push_messages_last_index", -1)
                // With 3 messages, a last index of -1, 0, 1, 2 gives 0, 1, 2, 0. A stale index of
                // 5 after the list shrinks also wraps to 0.
                val nextIndex = if (lastIndex >= messages.size - 1) 0 else lastIndex + 1
                val nextMessage = messages[nextIndex]
                Logger.info("WANotification", "message: message=${nextMessage}, index=$nextIndex")
                // A failed download is only logged, and the notification is still shown without
                // the image.
                try {
                    val thumb = nextMessage.thumb
                    if (thumb != null) {
                        nextMessage.thumbUri = downloadImage(context, thumb)
                    }
                } catch (exception: Exception) {
                    Logger.error("WANotification", "download image error.", exception)
                }
                showNotification(context, nextMessage)
                val analyticsParams = mapOf("portal" to nextMessage.label)
                Analytics.logEventWithParams("WA_Session_Push_Show", analyticsParams)
                // Re-arms the timer path for this new notification.
                dismissed = false
                // Saved only after a successful show, so a failure before this line retries the
                // same message next time.
                Preferences.instance.putInt("wa_push_messages_last_index", nextIndex)
                scheduleDismiss(context)
            } catch (e: Exception) {
                Logger.error("WANotification", "send notification error.", e)
            }
        }
    }

    private fun showNotification(context: Context, message: WAPushMessage) {
        Logger.info("WANotification", "show notification")
        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Recreating an existing channel id does not reset the importance the user chose, so
            // this can run on every show.
            val channel = NotificationChannel("WA", "WA", NotificationManager.IMPORTANCE_HIGH)
            notificationManager.createNotificationChannel(channel)
        }
        // The fixed id 1000 replaces any notification already showing.
        notificationManager.notify(1000, buildNotification(context, message))
    }

}
