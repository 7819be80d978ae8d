/*
 * Builds and starts ACTION_SEND intents that hand an image file, a link or both to specific apps,
 * and also starts a Facebook SDK share dialog and an Instagram story intent. Files are exposed
 * through FileProvider under the authority packageName + ".fileProvider", so images only work if
 * that provider is declared. Each method catches its own failures and logs them. Of these
 * failures, only ActivityNotFoundException reaches the user, as a toast from
 * handleActivityNotFound. Callers may pass any Context, and a non-Activity context gets
 * FLAG_ACTIVITY_NEW_TASK.
 */
package app.sharesheet

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.util.Log
import android.widget.Toast
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import com.facebook.FacebookSdk
import com.facebook.share.model.ShareLinkContent
import com.facebook.share.model.SharePhoto
import com.facebook.share.model.SharePhotoContent
import com.lorverix.dev.pelteto.R
import fbshare.FacebookShare
import java.io.File

object ShareHelper {
    /**
     * Returns the object itself, so ShareHelper.instance and ShareHelper refer to the same
     * singleton.
     */
    val instance: ShareHelper get() = this

    // Only a missing target app is reported to the user
    private fun handleActivityNotFound(context: Context, t: Throwable) {
        // Other failures, such as getUriForFile rejecting a file outside the configured paths, are
        // only logged by the caller. runCatching keeps a failing toast from escaping the caller's
        // catch block.
        if (t is ActivityNotFoundException) {
            runCatching {
                Toast.makeText(context, context.resources.getString(R.string.share_app_not_installed),
                    Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Sends the file as image/png with a read grant, plus the link as text. setPackage limits
     * resolution to one app, so when that app is absent startActivity throws
     * ActivityNotFoundException instead of showing a chooser.
     */
    fun shareToWhatsApp(context: Context, target: File?, link: String) {
        Log.d("PelteTo", "sendImgWA: $link")
        try {
            val intent = Intent(Intent.ACTION_SEND)
            if (target != null) {
                val uri = FileProvider.getUriForFile(context, "${context.packageName}.fileProvider", target)
                intent.type = "image/png"
                intent.putExtra(Intent.EXTRA_STREAM, uri)
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            }
            intent.setPackage("com.whatsapp")
            intent.putExtra(Intent.EXTRA_TEXT, link)
            // This runs after the file branch, so text/plain applies only when no image is
            // attached. For example, target = null with link "x" sends only the plain text "x".
            if (target == null) intent.type = "text/plain"
            // Starting an activity from a non-Activity context without NEW_TASK throws on Android,
            // so the flag is added only in that case.
            if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        } catch (t: Throwable) {
            Log.e("PelteTo", "sendImgWA: ", t)
            handleActivityNotFound(context, t)
        }
    }

    /**
     * Same flow as shareToWhatsApp. Only the package the intent is pinned to differs.
     */
    fun shareToLine(context: Context, target: File?, link: String) {
        Log.d("PelteTo", "sendImgWA: $link")
        try {
            val intent = Intent(Intent.ACTION_SEND)
            if (target != null) {
                val uri = FileProvider.getUriForFile(context, "${context.packageName}.fileProvider", target)
                intent.type = "image/png"
                intent.putExtra(Intent.EXTRA_STREAM, uri)
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            }
            intent.setPackage("jp.naver.line.android")
            intent.putExtra(Intent.EXTRA_TEXT, link)
            if (target == null) intent.type = "text/plain"
            if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        } catch (t: Throwable) {
            Log.e("PelteTo", "sendImgWA: ", t)
            handleActivityNotFound(context, t)
        }
    }

    /**
     * Same flow as shareToWhatsApp, pinned to a different package.
     */
    fun shareToKakaoTalk(context: Context, target: File?, link: String) {
        Log.d("PelteTo", "sendImgKakao: $link")
        try {
            val intent = Intent(Intent.ACTION_SEND)
            if (target != null) {
                val uri = FileProvider.getUriForFile(context, "${context.packageName}.fileProvider", target)
                intent.type = "image/png"
                intent.putExtra(Intent.EXTRA_STREAM, uri)
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            }
            intent.setPackage("com.kakao.talk")
            intent.putExtra(Intent.EXTRA_TEXT, link)
            if (target == null) intent.type = "text/plain"
            if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        } catch (t: Throwable) {
            Log.e("PelteTo", "sendImgWA: ", t)
            handleActivityNotFound(context, t)
        }
    }

    /**
     * Same flow as shareToWhatsApp, pinned to a different package.
     */
    fun shareToDiscord(context: Context, target: File?, link: String) {
        Log.d("PelteTo", "sendImgWA: $link")
        try {
            val intent = Intent(Intent.ACTION_SEND)
            if (target != null) {
                val uri = FileProvider.getUriForFile(context, "${context.packageName}.fileProvider", target)
                intent.type = "image/png"
                intent.putExtra(Intent.EXTRA_STREAM, uri)
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            }
            intent.setPackage("com.discord")
            intent.putExtra(Intent.EXTRA_TEXT, link)
            if (target == null) intent.type = "text/plain"
            if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        } catch (t: Throwable) {
            Log.e("PelteTo", "sendImgWA: ", t)
            handleActivityNotFound(context, t)
        }
    }

    /**
     * Same flow as shareToWhatsApp, pinned to a different package.
     */
    fun shareToTwitter(context: Context, target: File?, link: String) {
        Log.d("PelteTo", "sendImgWA: $link")
        try {
            val intent = Intent(Intent.ACTION_SEND)
            if (target != null) {
                val uri = FileProvider.getUriForFile(context, "${context.packageName}.fileProvider", target)
                intent.type = "image/png"
                intent.putExtra(Intent.EXTRA_STREAM, uri)
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            }
            intent.setPackage("com.twitter.android")
            intent.putExtra(Intent.EXTRA_TEXT, link)
            if (target == null) intent.type = "text/plain"
            if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        } catch (t: Throwable) {
            Log.e("PelteTo", "sendImgWA: ", t)
            handleActivityNotFound(context, t)
        }
    }

    /**
     * No package is set, so the system resolves any app that handles ACTION_SEND for the type. If
     * both target and deepLink are null, the intent carries no type and no extras.
     */
    fun shareGeneric(context: Context, target: File?, deepLink: String?) {
        try {
            val intent = Intent(Intent.ACTION_SEND)
            if (target != null) {
                val uri = FileProvider.getUriForFile(context, "${context.packageName}.fileProvider", target)
                intent.type = "image/png"
                intent.putExtra(Intent.EXTRA_STREAM, uri)
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            }
            if (deepLink != null) {
                intent.putExtra(Intent.EXTRA_TEXT, deepLink)
                // The image type wins when a file is attached; text/plain is used only when the
                // link is sent alone.
                if (target == null) intent.type = "text/plain"
            }
            if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        } catch (t: Throwable) {
            Log.e("PelteTo", "sendImgWA: ", t)
            handleActivityNotFound(context, t)
        }
    }

    /**
     * A file goes to an explicit share component inside the target app. With no file but a
     * non-blank link, only the package is set and the type is text/plain.
     */
    fun shareToInstagram(context: Context, target: File?, deepLink: String?) {
        try {
            Log.d("PelteTo", "sendIns: ")
            val intent = Intent(Intent.ACTION_SEND)
            if (target != null) {
                val uri = FileProvider.getUriForFile(context, "${context.packageName}.fileProvider", target)
                intent.component = ComponentName.unflattenFromString("com.instagram.android/com.instagram.share.handleractivity.ShareHandlerActivity")
                // The MIME subtype is the text after the last dot of the path. For example,
                // /cache/a.jpg gives image/jpg.
                intent.type = "image/" + target.absolutePath.split(".").last()
                intent.putExtra(Intent.EXTRA_STREAM, uri)
            }
            // A blank link is treated like null and adds no text extra.
            if (deepLink != null && deepLink.isNotBlank()) {
                intent.putExtra(Intent.EXTRA_TEXT, deepLink)
                if (target == null) {
                    intent.setPackage("com.instagram.android")
                    intent.type = "text/plain"
                }
            }
            if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        } catch (e: Exception) {
            Log.e("PelteTo", "sendImgIns: ", e)
            handleActivityNotFound(context, e)
        }
    }

    /**
     * The MIME subtype follows the file extension as in shareToInstagram, and a blank link is
     * ignored. The package is pinned only after the content is built, whether or not a file was
     * given.
     */
    fun shareToMessenger(context: Context, target: File?, deepLink: String?) {
        try {
            Log.d("PelteTo", "sendMessenger: ")
            val intent = Intent(Intent.ACTION_SEND)
            if (target != null) {
                val uri = FileProvider.getUriForFile(context, "${context.packageName}.fileProvider", target)
                intent.type = "image/" + target.absolutePath.split(".").last()
                intent.putExtra(Intent.EXTRA_STREAM, uri)
            }
            if (deepLink != null && deepLink.isNotBlank()) {
                intent.putExtra(Intent.EXTRA_TEXT, deepLink)
                if (target == null) intent.type = "text/plain"
            }
            intent.setPackage("com.facebook.orca")
            if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        } catch (e: Exception) {
            Log.e("PelteTo", "sendMessenger: ", e)
            handleActivityNotFound(context, e)
        }
    }

    /**
     * Initializes the Facebook SDK on demand from the fragment's activity. It then shows a photo
     * share with url in the caption when a bitmap is given, or a link share of url otherwise.
     */
    fun shareStickerToFacebook(fragment: Fragment, bitmap: Bitmap?, url: String) {
        Log.d("PelteTo", "sendStickerFb: ")
        try {
            if (!FacebookSdk.isInitialized()) {
                FacebookSdk.sdkInitialize(fragment.requireActivity().applicationContext)
            }
            val content = if (bitmap != null) {
                SharePhotoContent.Builder()
                    .addPhoto(
                        SharePhoto.Builder()
                            .setBitmap(bitmap)
                            .setCaption("Tap to download sticker\n$url")
                            .build()
                    )
                    .build()
            } else {
                ShareLinkContent.Builder()
                    .setContentUrl(Uri.parse(url))
                    .build()
            }
            FacebookShare.show(fragment, content)
        } catch (t: Throwable) {
            // requireActivity throws for a detached fragment. In that case fragment.context is
            // null as well, so the error is swallowed without a toast.
            fragment.context?.let { handleActivityNotFound(it, t) }
        }
    }

    /**
     * Returns without doing anything when there is no file, because the story intent carries the
     * image as its data. The link travels in the content_url extra.
     */
    fun shareToInstagramStory(context: Activity, target: File?, shareLink: String) {
        if (target == null) return
        try {
            val contentUri = FileProvider.getUriForFile(context, "${context.applicationContext.packageName}.fileProvider", target)
            val intent = Intent("com.instagram.share.ADD_TO_STORY").apply {
                setPackage("com.instagram.android")
                putExtra("content_url", shareLink)
                setDataAndType(contentUri, "image/" + target.absolutePath.split(".").last())
                // Assigning flags replaces any earlier flags with only the read grant. NEW_TASK is
                // not needed here because the parameter is always an Activity.
                flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
            }
            context.startActivity(intent)
        } catch (t: Throwable) {
            handleActivityNotFound(context, t)
        }
    }
}
