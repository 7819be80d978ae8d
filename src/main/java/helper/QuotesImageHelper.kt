/*
 * Works with images of views. captureView renders a view offscreen and masks the result to a
 * rounded rectangle. saveToGallery inserts a MediaStore image row and writes PNG bytes into it.
 * shareImage exposes a file through a FileProvider and opens a chooser. Save and share catch
 * exceptions and print them, and save then reports false.
 */
package helper

import android.app.Activity
import android.content.ContentValues
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.view.View
import androidx.core.content.FileProvider
import app.AppContext
import com.bratelio.sticker.utils.FileNameUtils
import java.io.File

/**
 * Turns a quote card into an image: draws the view with rounded corners, saves it to the gallery,
 * or shares it with a text.
 */
object QuotesImageHelper {

    fun captureView(view: View, radius: Number): Bitmap {
        // createBitmap rejects a zero size, so a view not yet laid out (0x0) yields a 1x1 bitmap.
        val width = view.width.coerceAtLeast(1)
        val height = view.height.coerceAtLeast(1)
        val content = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(content))
        val result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(result)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        val r = radius.toFloat()
        // The rounded rectangle is drawn first as a mask. SRC_IN then keeps the content's pixels
        // only where the mask is opaque, so the corners outside radius r stay transparent.
        canvas.drawRoundRect(RectF(0f, 0f, width.toFloat(), height.toFloat()), r, r, paint)
        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
        canvas.drawBitmap(content, 0f, 0f, paint)
        // content is only an intermediate and is freed after compositing; the caller owns the
        // returned bitmap.
        content.recycle()
        return result
    }

    /** Saves the image as a PNG in Pictures; false when it could not be written. */
    fun saveToGallery(bitmap: Bitmap): Boolean {
        val resolver = AppContext.getContext().contentResolver
        val values = ContentValues().apply {
            put(MediaStore.Images.Media.DISPLAY_NAME, "quotes_${FileNameUtils.randomName()}.png")
            put(MediaStore.Images.Media.MIME_TYPE, "image/png")
            // RELATIVE_PATH exists from API 29 (Q); on older versions the row is inserted without
            // it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES)
            }
        }
        return try {
            val uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values) ?: return false
            // use closes the stream after compressing and returns compress's result; a null stream
            // yields false.
            resolver.openOutputStream(uri)?.use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) } ?: false
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    /** Opens the share sheet with the image file and the text. */
    fun shareImage(activity: Activity, file: File, text: String) {
        try {
            // The authority is the package name plus ".fileProvider" and must match a declared
            // provider covering the file's directory. Otherwise getUriForFile throws, and the
            // catch below only prints it.
            val uri = FileProvider.getUriForFile(activity, activity.packageName + ".fileProvider", file)
            val intent = Intent(Intent.ACTION_SEND).apply {
                type = "image/png"
                putExtra(Intent.EXTRA_STREAM, uri)
                putExtra(Intent.EXTRA_TEXT, text)
                // The grant lets the app that receives the intent read the content uri.
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            }
            // A null title leaves the chooser's heading to the system.
            activity.startActivity(Intent.createChooser(intent, null))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
