/*
 * Restyles an already-built push notification as a one-message conversation. It reads the title
 * and text back from the builder and downloads the image named in the push params, if any. It
 * wraps the text in a MessagingStyle message whose sender is also named by that text, and it
 * publishes a long-lived conversation shortcut for the title. The caller's DisplayInfo builder is
 * changed in place and the same object is returned, so the style and shortcut only take effect if
 * the caller builds after this call.
 */
package app.notify2

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.core.app.NotificationCompat
import androidx.core.app.Person
import androidx.core.content.FileProvider
import androidx.core.content.pm.ShortcutInfoCompat
import androidx.core.content.pm.ShortcutManagerCompat
import androidx.core.graphics.drawable.IconCompat
import app.util2.Logger
import com.bumptech.glide.Glide
import com.style.sticker.R
import com.bratelio.sticker.moudle.flash.FlashActivity
import java.io.File
import messaging.NotificationBuilder
import messaging.NotificationParams

@SuppressLint("UnspecifiedImmutableFlag")
fun showPushStyle(context: Context, params: NotificationParams, info: NotificationBuilder.DisplayInfo):
        NotificationBuilder.DisplayInfo {
    // This is built only to read back the title and text the builder already holds. The builder
    // itself is still the one styled below.
    val notification = info.builder.build()
    // The string templates turn a missing title or text into the text "null" instead of failing.
    val title = "${NotificationCompat.getContentTitle(notification)}"
    val content = "${NotificationCompat.getContentText(notification)}"
    val iconUrl = params.getString("gcm.notification.image")
    Logger.log("NotificationTools", "showPushStyle4Noti: $title $content $iconUrl")

    val me: Person = Person.Builder()
            .setName("Me")
            .setImportant(true)
            .build()
    val iconCompat = IconCompat.createWithResource(context, R.drawable.ic_notification_sender_avatar)
    val sender: Person = Person.Builder()
            .setName(content)
            .setIcon(iconCompat)
            .setImportant(true)
            .build()

    var iconUri: Uri? = null
    if (!iconUrl.isNullOrEmpty()) {
        try {
            // This blocks until Glide hands back its file. Any failure in the download, copy or
            // URI lookup is swallowed and leaves iconUri null, so the message goes out without an
            // image.
            val tempFile: File = Glide.with(context).asFile().load(iconUrl).submit().get()
            val imageDir = File(context.filesDir, "images")
            val imageFile = File(imageDir, tempFile.name)
            tempFile.copyTo(imageFile, true)
            iconUri = FileProvider.getUriForFile(context, "${context.packageName}.fileProvider", imageFile)
        } catch (e: Exception) {
            // ignore.
        }
    }

    val message = NotificationCompat.MessagingStyle.Message(content, System.currentTimeMillis(), sender)
    if (iconUri !== null) {
        message.setData("image/*", iconUri)
    }

    val messagingStyle = NotificationCompat.MessagingStyle(me).addMessage(message)
    val shortcutIntent = Intent(Intent.ACTION_MAIN, Uri.EMPTY, context, FlashActivity::class.java).also {
        it.putExtra("portal", "shortcut")
    }
    // The title is both the shortcut id and its label, so pushes with the same title push the same
    // shortcut id again.
    val shortcutInfo = ShortcutInfoCompat.Builder(context, title)
            .setShortLabel(title)
            .setIcon(iconCompat)
            .setIsConversation()
            .setLongLived(true)
            .setIntent(shortcutIntent).build()

    ShortcutManagerCompat.pushDynamicShortcut(context, shortcutInfo)
    // The shortcut is set on the builder as well as pushed, which ties the notification to that
    // conversation.
    info.builder.setStyle(messagingStyle).setShortcutInfo(shortcutInfo)
    return info
}
