/*
 * Posts a high-priority notification for a news item, using its cover image as the large icon, or
 * the launcher icon when the image fails to load. Both image callbacks end in buildAndNotify. It
 * attaches a tap intent that carries the item to the handler activity, registers the "default"
 * channel and posts under a random id. createChannel builds that channel and returns null below
 * Android O, so registration is skipped there.
 */
package app.notify

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import app.AppContext
import app.image.ImageLoadCallback
import app.state.NewsBean
import app.util.ImageLoader
import com.calrolin.common.utils.RandomUtils
import com.style.sticker.R
import com.bratelio.sticker.moudle.message.function.UserNotificationHandlerActivity

class NotificationHelper {
    companion object {
        /**
         * The notification is posted from inside the callback, so nothing is shown until the image
         * load reports success or failure.
         */
        fun notify(bean: NewsBean) {
            ImageLoader.fetchBitmap(
                bean.getCover(),
                object : ImageLoadCallback {
                    override fun onLoaded(bitmap: Bitmap) {
                        createChannel()
                        buildAndNotify(bean,bitmap)
                    }

                    override fun onLoadFailed() {
                        createChannel()
                        // Falls back to the launcher icon decoded from resources, so a
                        // notification is still posted without the cover.
                        val decodeResource = BitmapFactory.decodeResource(
                            AppContext.get().resources,
                            R.mipmap.ic_launcher
                        )
                        buildAndNotify(bean,decodeResource)
                    }
                }
            )
        }

        private fun buildAndNotify(bean: NewsBean, bitmap: Bitmap) {
            val context = AppContext.get()
            val intent = Intent(context, UserNotificationHandlerActivity::class.java)
            intent.putExtra("bean", bean)
            // The request code equals the notification id, so each notification keeps its own
            // PendingIntent. FLAG_CANCEL_CURRENT only replaces one with the same id.
            val notifyId = RandomUtils.randomInt(0, 1000)
            val pendingIntent = PendingIntent.getActivity(
                context,
                notifyId,
                intent,
                PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
            // The builder starts with channel id "firebase", but setChannelId later replaces it
            // with "default", which matches the id of the channel created below.
            val builder: Notification = NotificationCompat.Builder(context, "firebase")
                .setLargeIcon(bitmap)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle("Someone@you")
                .setContentText(bean.getText())
                .setChannelId("default")
                .setAutoCancel(true)
                .setContentIntent(pendingIntent)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .build()

            val manager = NotificationManagerCompat.from(AppContext.get())
            val channel = createChannel()
            // Below Android O, createChannel returns null and no channel is registered.
            channel?.let {
                manager.createNotificationChannel(it)
            }
            // Because the id is random, separate pushes usually appear as separate notifications,
            // while two pushes that draw the same id replace each other.
            manager.notify(notifyId, builder)
        }

        /** Sets or clears the ongoing flag of an already built notification. */
        fun setOngoing(notification: Notification, ongoing: Boolean) {
            if (ongoing) {
                notification.flags = notification.flags or Notification.FLAG_ONGOING_EVENT
            } else {
                // Masks out only the ongoing bit and leaves every other flag as it was.
                notification.flags = notification.flags and Notification.FLAG_ONGOING_EVENT.inv()
            }
        }

        fun createChannel(): NotificationChannel? {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val importance = NotificationManager.IMPORTANCE_HIGH
                val notificationChannel =
                    NotificationChannel(
                        "default",
                        "firebase",
                        importance
                    )
                notificationChannel.enableLights(true)
                notificationChannel.setShowBadge(true)
                return notificationChannel
            }
            return null
        }
    }
}
