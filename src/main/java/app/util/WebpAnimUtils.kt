/*
 * Crops every frame of an animated WebP and re-encodes the result. cropAnimWebp reads the total
 * duration with WebPImage, then writes the bytes to a temp file. libwebp.WebPDumpAnim splits that
 * file into per-frame files in a UUID folder under the cache, and these are sorted by name. Each
 * frame goes through FrameCropper, and WebPEncodeAnim joins the cropped frames at quality 100. A
 * WebpEncodeException reaches the caller; other throwables are logged and give null. Once created,
 * the frame folder is deleted in the finally block.
 */
package app.util

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import app.AppContext
import app.crop.FrameCropper
import app.util2.Logger
import com.facebook.animated.webp.WebPImage
import com.google.webp.libwebp
import com.google.webp.libwebp.Callback
import com.yalantis.ucrop.model.CropParameters
import com.yalantis.ucrop.model.ImageState
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.ArrayList

object WebpAnimUtils {

    private class NoopCallback : Callback {
        override fun onError(i: Int) {}
        override fun onFinished() {}
        override fun onProcess(i: Int, i2: Int) {}
        override fun onStart() {}
    }

    /**
     * Stores the second value of each onProcess event in progress[0], so the array holds the last
     * count reported.
     */
    private class ProgressCallback(private val progress: IntArray) : Callback {
        override fun onError(i: Int) {}
        override fun onFinished() {}
        override fun onProcess(i: Int, frameCount: Int) {
            progress[0] = frameCount
        }

        override fun onStart() {}
    }

    /**
     * Matches any name ending in "webp", with or without a dot before it.
     */
    private fun isWebpFile(pathname: File) = pathname.name.endsWith("webp")

    /**
     * Plain string comparison, so "f10" orders before "f2"; frame order follows the names
     * WebPDumpAnim writes.
     */
    private class FileNameComparator : Comparator<File> {
        override fun compare(f1: File, f2: File): Int {
            return f1.name.compareTo(f2.name)
        }
    }

    /**
     * 拆分动态webp的每一帧裁剪后重新合成动态webp
     */
    @Throws(WebpUtils.WebpEncodeException::class, IOException::class)
    fun cropAnimWebp(
        srcBytes: ByteArray,
        imageState: ImageState,
        cropParameters: CropParameters,
    ): ByteArray? {
        val tempFileRoot =
            "${AppContext.get().cacheDir.absolutePath}/webp_anim_ucrop"
        var tempFileDir: File? = null
        // Total animation duration, not capped as in the GIF path, passed to WebPEncodeAnim as
        // pageDelay.
        var pageDelay = 0
        try {
            val webpImage = WebPImage.createFromByteArray(srcBytes, null)
            pageDelay = webpImage.duration
            webpImage.dispose()
            tempFileDir = File("$tempFileRoot/frame/${UuidUtils.randomUuid()}")
            if (!tempFileDir.exists()) {
                tempFileDir.mkdirs()
            }
            // Created in the default temp directory, outside tempFileDir, and deleted once the
            // frames are dumped.
            val tempFile = File.createTempFile(UuidUtils.randomId(), ".webp")!!
            tempFile.writeBytes(srcBytes)
            BitmapUtils.initWebp()
            val framePages = intArrayOf(0)
            try {
                // The trailing slash makes the folder a path prefix for the dumped frame files.
                libwebp.WebPDumpAnim(
                    tempFile.absolutePath,
                    "${tempFileDir.absolutePath}/",
                    ProgressCallback(framePages)
                )
            } finally {
                tempFile.delete()
            }
            // listFiles returns null if the folder cannot be read, and `!!` then throws into the
            // catch that returns null.
            val framePathArray = tempFileDir.listFiles { pathname ->
                isWebpFile(pathname)
            }!!
            if (framePathArray.size > 1) {
                framePathArray.sortWith(FileNameComparator())
            }
            val cropedArray = ArrayList<String>()
            // 512 stays only when no frames were dumped; otherwise these end as the last cropped
            // frame's size.
            var width = 512
            var height = 512
            // Cropped WebP outputs go to a subfolder, apart from the dumped frames and the PNG
            // intermediates.
            val cropImageRootFile = File("${tempFileDir.absolutePath}/after")
            if (!cropImageRootFile.exists()) {
                cropImageRootFile.mkdirs()
            }
            for (i in framePathArray.indices) {
                // Origin Image File
                val framePngPath = "${UuidUtils.randomId()}_$i.png"
                val framePngFile = File(tempFileDir, framePngPath)
                // Crop Temp Image File
                val croppedFilePath = "${UuidUtils.randomId()}_after_$i.png"
                val croppedFile = File(tempFileDir, croppedFilePath)
                // decodeFile returns null for an unreadable frame; the compress call then throws,
                // and the whole method returns null.
                val bitmap = BitmapFactory.decodeFile(framePathArray[i].absolutePath)
                FileOutputStream(framePngFile).use { out ->
                    bitmap.compress(
                        Bitmap.CompressFormat.PNG,
                        100,
                        out
                    )
                }
                // Crop Image
                FrameCropper(
                    bitmap,
                    framePngFile.absolutePath,
                    croppedFile.absolutePath,
                    imageState,
                    cropParameters
                ).crop()!!
                // Crop Image To Webp
                val webpBitmap = BitmapFactory.decodeFile(croppedFile.absolutePath)
                width = webpBitmap.width
                height = webpBitmap.height
                val webpFileName = "${UuidUtils.randomId()}_after_$i.webp"
                val webpFile = File(cropImageRootFile.absolutePath, webpFileName)
                FileOutputStream(webpFile).use { out ->
                    webpBitmap.compress(Bitmap.CompressFormat.WEBP, 100, out)
                }
                BitmapUtils.recycleAll(bitmap)
                cropedArray.add(webpFile.absolutePath)
            }
            // initWebp runs again before encoding, after the earlier call made before dumping.
            BitmapUtils.initWebp()
            var result = libwebp.WebPEncodeAnim(
                cropedArray.toTypedArray(),
                pageDelay,
                width,
                height,
                100f,
                NoopCallback()
            )
            Logger.i("WebpAnimUtils", "total WebPEncodeAnim size:${result.size}")
            return result
        } catch (t: Throwable) {
            // WebpEncodeException propagates to the caller after the finally deletes the folder;
            // any other throwable is only logged.
            if (t is WebpUtils.WebpEncodeException) {
                throw t
            } else {
                Logger.e("WebpAnimUtils", "scaleAnimWebp: ", t)
            }
        } finally {
            // Errors while deleting are swallowed so cleanup never replaces the result or the
            // exception.
            tempFileDir?.let {
                try {
                    it.deleteRecursively()
                } catch (ignored: Throwable) {
                }
            }
        }
        // Reached only after a failure that is not a WebpEncodeException.
        return null
    }

}
