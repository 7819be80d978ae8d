/*
 * ShareCommon hands an image or a text string to one chosen app through an ACTION_SEND intent,
 * using three separate entry points that share only flattenOnWhite and AppContext. shareToPackage
 * looks up the target activity with PackageManager and builds either a MediaStore-backed image
 * intent or a text intent. startImageShare re-encodes the given file in place as WEBP and shares
 * it through FileProvider. startImageShareToClass writes flattened copies into a temp file and
 * into the app's files directory, then shares the files-directory copy to a package or an explicit
 * component. Every image path redraws the bitmap over white before encoding, and the FileProvider
 * paths use the authority packageName + ".fileProvider".
 */
package app.share3

import android.app.Application
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.net.Uri
import android.provider.MediaStore
import android.text.TextUtils
import androidx.core.content.FileProvider
import app.AppContext
import app.extensions.lifecycleLaunch
import app.util.BitmapUtils
import app.util2.Logger
import file.FileUtils
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.util.Calendar
import java.util.UUID

object ShareCommon {


    /**
     * 填充纯底色
     * @receiver Bitmap
     */
    private fun Bitmap.flattenOnWhite(): Bitmap {
        // Builds a new ARGB_8888 canvas the same size as the source and fills it with color int -1
        // (all bits set, so opaque white) before drawing the source on top. Transparent pixels
        // therefore come out white in the returned bitmap instead of keeping their alpha.
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        canvas.drawColor(-1)
        canvas.drawBitmap(this, 0f, 0f, null)
        return bitmap
    }

    /**
     * Decodes and flattens the file, inserts the result into the shared MediaStore image
     * collection, and targets exactly one activity by package and class name.
     */
    private fun createImageIntent(packageName: String, activityName: String, imgFile: File): Intent {
        val imageIntent = Intent(Intent.ACTION_SEND)
        val bitmap = FileInputStream(imgFile).use {
            BitmapFactory.decodeStream(it).flattenOnWhite()
        }
        val path: String?
        val contentResolver = AppContext.context().getContentResolver()
        // The MediaStore title is "IMG" followed by the Date's toString, so each call gets a title
        // based on the current time.
        val currentTime = Calendar.getInstance().getTime()
        val photo: Bitmap? = bitmap
        path = MediaStore.Images.Media.insertImage(
            contentResolver, photo,
            "IMG" + currentTime, null
        )
        // insertImage returns the new row's content URI as a string, which is parsed here and sent
        // as EXTRA_STREAM.
        val uri = Uri.parse(path)
        imageIntent.setType("image/*")
        imageIntent.setClassName(packageName, activityName)
        imageIntent.putExtra(Intent.EXTRA_STREAM, uri)
        return imageIntent
    }

    private fun createTextIntent(shareContent: String?, packageName: String, activityName: String): Intent {
        // The string template turns a null shareContent into the literal text "null" after the
        // fixed first line.
        val textMessage = "Tap to download stickers\n$shareContent"
        val intent = Intent()
        intent.setType("text/plain")
        intent.setClassName(packageName, activityName)
        intent.putExtra(Intent.EXTRA_TEXT, textMessage)
        return intent
    }

    /**
     * A null context falls back to the application context. The file decides the mode: null means
     * text, and non-null means image. The lookup and launch run on Dispatchers.IO through
     * lifecycleLaunch.
     */
    fun shareToPackage(context: Context?, pkgName: String, file: File?, shareContent: String?) {
        try {
            val context = context ?: AppContext.context()
            context.lifecycleLaunch(Dispatchers.IO) {
                val imagePath = file
                val type = if (imagePath == null) "text/plain" else "image/*"
                val packageManager = context.getPackageManager()
                val targetShareIntent = Intent(Intent.ACTION_SEND)
                targetShareIntent.setType(type)
                // Lists the activities that accept ACTION_SEND for the chosen MIME type. `first`
                // picks the first one whose package equals pkgName and throws
                // NoSuchElementException when none matches.
                val resInfo: List<ResolveInfo> =
                    packageManager.queryIntentActivities(targetShareIntent, 0x10000)
                resInfo.first { it ->
                    it.activityInfo.packageName == pkgName
                }?.let {
                    val intent: Intent
                    if (type == "image/*") {
                        intent = createImageIntent(
                            it.activityInfo.packageName,
                            it.activityInfo.name, imagePath!!
                        )
                    } else {
                        intent = createTextIntent(
                            shareContent,
                            it.activityInfo.packageName,
                            it.activityInfo.name
                        )
                    }
                    // An Application context has no task of its own, so Android requires
                    // FLAG_ACTIVITY_NEW_TASK to start an activity from it.
                    if (context is Application) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    }
                    context.startActivity(intent)
                }
            }
        } catch (throwable: Throwable) {
            Logger.e("ShareCommon", "findIntentAndShare", throwable)
        }
    }

    /**
     * 分享图片到目标应用
     * @param targetPkgName String
     * @param imgFile File
     */
    fun startImageShare(targetPkgName: String, imgFile: File, context: Context? = null) {
        try {
            // Runs in GlobalScope, and the handler logs any uncaught failure with the target
            // package name. The outer try catches only errors raised while launching.
            GlobalScope.launch(CoroutineExceptionHandler { _, e -> Logger.e("ShareCommon", "pkgName = ${targetPkgName} ", e) }) {
                val mIntent = Intent(Intent.ACTION_SEND)
                //分享的是图片，所以这里选择类型是“image/”。
                mIntent.type = "image/"
                //获取Intent中所有的组件
                val ris = AppContext.context().packageManager.queryIntentActivities(mIntent, 0x10000)
                // Every resolved activity whose package matches gets its own intent. If a package
                // exposes two matching activities, the file is re-encoded and a share is started
                // twice.
                for (ri in ris) {
                    val activity: ActivityInfo = ri.activityInfo
                    //进行包名的比对，相等的话就进行分享
                    if (TextUtils.equals(activity.packageName, targetPkgName)) {
                        val intent = Intent(Intent.ACTION_SEND)
                        // This authority must match a FileProvider declared by the app; otherwise
                        // getUriForFile throws IllegalArgumentException.
                        val authorities = AppContext.context().packageName + ".fileProvider"
                        val uri = FileInputStream(imgFile).use { inpt ->
                            BitmapFactory.decodeStream(inpt).flattenOnWhite().apply {
                                // Writes the flattened bitmap back over imgFile itself as
                                // lossless-quality WEBP, so the caller's file content is replaced
                                // before it is shared.
                                File(imgFile.absolutePath).let {
                                    outpt ->
                                    val fos = FileOutputStream(outpt)
                                    compress(Bitmap.CompressFormat.WEBP, 100, fos)
                                    fos.close()
                                }
                            }
                        }.run {
                            FileProvider.getUriForFile(
                                AppContext.context(), authorities, imgFile
                            )
                        }
                        intent.type = "image/webp"
                        intent.putExtra(Intent.EXTRA_STREAM, uri)
                        intent.setPackage(activity.packageName)
                        intent.setClassName(activity.packageName, activity.name)
                        // With no caller context, the application context is used, which needs
                        // NEW_TASK. A passed-in context starts the activity without extra flags.
                        if (context == null) {
                            val context = AppContext.context()
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            context?.startActivity(intent)
                        } else {
                            context.startActivity(intent)
                        }
                    }
                }
            }
        } catch (e: Exception) {
            Logger.e("ShareCommon", "pkgName = ${targetPkgName} ", e)
        }

    }

    /**
     * Starts on the main dispatcher. The IO block writes a flattened copy to a temp file and gets
     * its URI. Any failure there becomes null, and the `!!` then throws into the outer catch, so
     * the share stops. After that step, the image is decoded again on the main thread, saved as
     * WEBP under filesDir/shareOrSendImg, and that file's URI is the one sent.
     */
    fun startImageShareToClass(targetPkgName: String, imgFile: File, clzName: String = "") {
        MainScope().launch {
            try {
                val imgUri = withContext(Dispatchers.IO) {
                    try {
                        val targetFile = File.createTempFile(
                            UUID.randomUUID().toString(),
                            "." + imgFile.extension
                        )
                        val bitmap = BitmapFactory.decodeFile(imgFile.absolutePath).flattenOnWhite()
                        val bos = ByteArrayOutputStream()
                        // BitmapUtils.compress fills the in-memory stream with quality 100f, and
                        // the bytes are then written to the temp file in one call.
                        BitmapUtils.compress(bitmap, bos, 100f)
                        val buf = bos.toByteArray()
                        targetFile.writeBytes(buf)
                        val fileProviderAuthorizes = AppContext.context().packageName + ".fileProvider"
                        FileProvider.getUriForFile(AppContext.context(), fileProviderAuthorizes, targetFile)
                    }catch (t: Throwable) {
                        null
                    }
                }!!

                val intent = Intent()
                intent.action = Intent.ACTION_SEND
                FileInputStream(imgFile).use { inpt->
                    val bitmap = BitmapFactory.decodeStream(inpt).flattenOnWhite()

                    val targetDir = File(
                        "${AppContext.context().filesDir.absolutePath}${File.separator}shareOrSendImg/"
                    )
                    // The share directory under the app's private files directory is created on
                    // demand, including any missing parents.
                    if (!targetDir.exists()) {
                        targetDir.mkdirs()
                    }
                    val file =
                        File(targetDir, "IMG" + Calendar.getInstance().time + ".webp")
                    //通过io流的方式来压缩保存图片
                    FileOutputStream(file).use { fos ->
                        bitmap.compress(
                            Bitmap.CompressFormat.WEBP,
                            100,
                            fos
                        )
                    }
                    val uri = FileProvider.getUriForFile(
                        AppContext.context(),
                        AppContext.context().packageName + ".fileProvider",
                        file
                    )
                    intent.type = "image/*"
                    // An empty clzName only restricts the intent to the package and lets the
                    // system pick the activity. Otherwise the explicit ComponentName targets one
                    // class.
                    if (TextUtils.isEmpty(clzName)) {
                        intent.setPackage(targetPkgName)
                    } else {
                        intent.component =
                            ComponentName(targetPkgName, clzName)
                    }
                    intent.putExtra(Intent.EXTRA_STREAM, uri)
                    // The activity is started from the application context, so NEW_TASK is
                    // required here regardless of the caller.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    AppContext.context().startActivity(intent)
                }
            } catch (t: Throwable) {
                // 分享失败时忽略
            }
        }
    }

}
