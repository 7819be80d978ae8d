/*
 * Turns sticker sources into local webp files, copies them to the gallery, adds a watermark and
 * uploads stickers, packs and backgrounds. cacheStickerFile writes <id>.webp into the app's files
 * directory, and addWatermark decodes that same <stickerId>.webp, so the sticker must be cached
 * under that id before a static sticker is watermarked. uploadBackground and syncSticker block the
 * calling thread on a one-count latch until their HTTP callback runs or the wait ends. uploadFile
 * does not block and reports only through its callback. Most failures surface as null, "" or false
 * rather than as exceptions.
 */
package sticker.cloud

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.CancellationSignal
import android.os.Environment
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.text.TextUtils
import app.analytics.ServiceLocator
import config.AppConfig
import app.AppContext
import app.sticker.api.OnlinePackApi
import app.sticker.api.OnlineStickerApi
import app.util.BitmapUtils
import app.util.CategoryViewModel
import app.util.DownloadUtils
import app.util.ImageLoader
import app.util.ThreadUtils
import app.util.UuidUtils
import app.util.WebpUtils
import app.util2.Logger
import com.calrolin.common.utils.IoUtils
import com.calrolin.libs.stickerpackuser.R
import com.bratelio.sticker.http.HttpCallback
import com.bratelio.sticker.http.Result
import file.FileUtils
import file.FileWrapper
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.InputStream
import java.util.UUID
import org.json.JSONObject

/**
 * Keeps no mutable state; every method works only on its arguments, app files and the services it
 * looks up.
 */
object CloudStorageManager {
    private const val TAG = "CloudStorageManager"

    /**
     * Asset name of the overlay that addWatermark draws onto static stickers at offset (10, 20).
     */
    private const val WATERMARK_IMAGE = "share_watermark.png"

    /**
     * 从缓存文件或源地址读取贴图，写入应用私有目录下的 <id>.webp，处理失败时写入原始字节
     */
    @JvmStatic
    fun cacheStickerFile(id: String, source: String?): File? {
        // A null or empty source returns null before any I/O, so the source!! below never sees
        // null.
        if (TextUtils.isEmpty(source)) {
            return null
        }
        val context = AppContext.get()

        // 查找缓存文件
        val dbFile: File? = ImageLoader.getCachedFileForContext(context, source)
        Logger.log(TAG, "okDownloadSticker hit cache =$dbFile")

        var ips: InputStream? = null
        try {
            if (dbFile != null) {
                ips = FileInputStream(dbFile)
            } else {
                // Only content URIs of this app's own provider authority, and only on Android Q or
                // later, are opened through the content resolver; every other source, including
                // those URIs on older versions, goes through DownloadUtils.download.
                if (source!!.startsWith("content://${ServiceLocator.getService(AppConfig::class.java).providerAuthority()}") &&
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                ) {
                    ips = context.contentResolver.openAssetFile(Uri.parse(source), "r", CancellationSignal())?.createInputStream()
                } else {
                    val result = DownloadUtils.download(source, false)
                    ips = result.stream
                }
            }
        } catch (e: Throwable) {
            // Any failure to open a stream is treated like a missing stream, so the method returns
            // null below.
            ips = null
        }
        if (ips == null) {
            return null
        }
        var fis: FileInputStream? = null
        var bytes: ByteArray? = null
        var bitmap: Bitmap? = null
        var bos: ByteArrayOutputStream? = null
        var stagingFile: File? = null
        try {
            // The bytes are staged through a temp file and read back. The temp file is deleted
            // on exit.
            val file: File = File.createTempFile(UUID.randomUUID().toString(), ".webp")
            stagingFile = file
            val baos = ByteArrayOutputStream()
            // Copies in 100-byte chunks until read returns 0 or -1; a 250-byte source takes three
            // writes of 100, 100 and 50 bytes.
            val buf = ByteArray(100)
            var temp: Int
            while (ips.read(buf, 0, buf.size).also { temp = it } > 0) {
                baos.write(buf, 0, temp)
            }

            val fos = FileOutputStream(file)
            fos.write(baos.toByteArray())
            fos.close()

            fis = FileInputStream(file)
            // The buffer is sized from available() on the staged file, and a read of zero bytes or
            // fewer, as for an empty source, returns null.
            val available = fis.available()
            bytes = ByteArray(available)
            if (fis.read(bytes) <= 0) {
                return null
            }
            // Animated data skips bitmap decoding; the scaled bytes are written when scaleAnimWebp
            // returns non-null, otherwise the original bytes are.
            if (BitmapUtils.isAnimatedBytes(bytes)) {
                // 动图缩放后直接写入
                val scaleWebpBytes = WebpUtils.scaleAnimWebp(context.cacheDir.absolutePath, bytes)
                FileUtils.writeStream(id + ".webp", ByteArrayInputStream(scaleWebpBytes ?: bytes))
                val cacheFile = context.getFileStreamPath(id + ".webp")
                return if (cacheFile.exists()) {
                    cacheFile
                } else {
                    null
                }
            }
            // Static images are decoded, size-normalized and recompressed at quality 100; any
            // exception on this path falls to the catch, which writes the raw bytes instead.
            bitmap = BitmapFactory.decodeByteArray(bytes, 0, available)

            bos = ByteArrayOutputStream()
            bitmap = BitmapUtils.normalizeSize(bitmap)
            BitmapUtils.compress(bitmap, bos, 100f)
            val writeFile = FileUtils.writeAppFile(id + ".webp", bos.toByteArray())
            if (writeFile) {
                val webpFile = context.getFileStreamPath(id + ".webp")
                return if (webpFile.exists()) {
                    webpFile
                } else {
                    null
                }
            } else {
                return null
            }
        } catch (e: Throwable) {
            // Null bytes mean the failure came before the staged file was read back, so there is
            // nothing to fall back to.
            if (bytes == null) {
                return null
            }
            // 处理失败时直接写入原始字节
            FileUtils.writeStream(id + ".webp", ByteArrayInputStream(bytes))
            val webpFile = context.getFileStreamPath(id + ".webp")
            return if (webpFile.exists()) {
                webpFile
            } else {
                null
            }
        } finally {
            // The finally block runs for every return above, including the early ones, so streams
            // are closed, the staging file is deleted and the bitmap is recycled on all paths.
            IoUtils.closeQuietly(ips)
            IoUtils.closeQuietly(bos)
            IoUtils.closeQuietly(fis)
            stagingFile?.delete()
            BitmapUtils.recycleAll(bitmap)
        }
    }

    /**
     * Copies source to <directory>/<name>.webp and returns that file, or null for a null source,
     * an empty name or any exception. Without a directory it uses the public Pictures folder plus
     * the gallery_dir_name string with all whitespace removed, so "My Stickers" becomes
     * "MyStickers". An existing file of that name is copied over rather than renamed.
     */
    @JvmStatic
    fun saveStickerToGallery(source: File?, name: String?, directory: File? = null): File? {
        if (source == null) return null
        if (TextUtils.isEmpty(name)) return null
        var saveDir = directory
        val webp: File
        try {
            if (saveDir == null) {
                val picDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                saveDir = File(picDir, AppContext.get().getString(R.string.gallery_dir_name).replace("\\s".toRegex(), ""))
            }

            if (!saveDir.exists()) {
                saveDir.mkdirs()
            }

            webp = File(saveDir, "$name.webp")
            if (!webp.exists()) {
                webp.createNewFile()
            }
            FileUtils.copy(FileWrapper.fromFile(source), FileWrapper.fromFile(webp))
        } catch (e: Throwable) {
            return null
        }

        // The media-scanner broadcast runs only after a successful copy, so the saved file can
        // show up in gallery apps.
        val intent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
        intent.data = Uri.fromFile(webp)
        AppContext.get().sendBroadcast(intent)
        return webp
    }

    /**
     * The name the sticker savers use for saveStickerToGallery.
     */
    @JvmStatic
    fun saveStickerFile(source: File?, name: String?): File? = saveStickerToGallery(source, name)

    /**
     * Same result as saveStickerFile: a copy into the default gallery directory.
     */
    @JvmStatic
    fun saveToLocal(source: File?, name: String?): File? = saveStickerToGallery(source, name)

    /**
     * Returns a new temp file that the caller owns, or null on failure. The source bytes are read
     * only to test for animation; animated stickers are copied unchanged. For static stickers the
     * image decoded is the app file <stickerId>.webp, drawn onto an ARGB_8888 canvas of its size
     * with the watermark on top.
     */
    @JvmStatic
    fun addWatermark(source: File?, stickerId: String): File? {
        if (source == null) {
            return null
        }

        var fis: FileInputStream? = null
        val bytes: ByteArray? = try {
            fis = FileInputStream(source)
            val baos = ByteArrayOutputStream()
            val buf = ByteArray(100)
            var temp: Int
            while (fis.read(buf, 0, buf.size).also { temp = it } > 0) {
                baos.write(buf, 0, temp)
            }
            baos.toByteArray()
        } catch (e: Throwable) {
            // A read failure leaves bytes null, and that null is still handed to isAnimatedBytes
            // below.
            null
        } finally {
            try {
                fis?.close()
            } catch (e: Throwable) {
            }
        }
        val cloudFile: File = try {
            File.createTempFile(UUID.randomUUID().toString(), ".webp")
        } catch (e: Throwable) {
            // This return leaves the whole function, not just the try expression.
            return null
        }
        if (BitmapUtils.isAnimatedBytes(bytes)) {
            // 动图不加水印，直接复制
            return try {
                FileUtils.copy(FileWrapper.fromFile(source), FileWrapper.fromFile(cloudFile))
                cloudFile
            } catch (e: Throwable) {
                null
            }
        }

        var inputStream: InputStream? = null
        var webpStream: FileInputStream? = null
        var os: FileOutputStream? = null
        var bos: ByteArrayOutputStream? = null
        var tempFile: File? = null
        try {
            inputStream = AppContext.get().assets.open(WATERMARK_IMAGE)
            val pngBitmap = BitmapFactory.decodeStream(inputStream)
            webpStream = FileInputStream(AppContext.get().getFileStreamPath("$stickerId.webp"))
            val webpBitmap  = BitmapFactory.decodeStream(webpStream)

            val stickerBitmap = Bitmap.createBitmap(webpBitmap.width, webpBitmap.height, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(stickerBitmap)
            val paint = Paint()
            canvas.drawBitmap(webpBitmap, 0f, 0f, paint)
            // The watermark is drawn after the sticker, so it sits on top, 10 px from the left and
            // 20 px from the top.
            canvas.drawBitmap(pngBitmap, 10f, 20f, paint)
            tempFile = File.createTempFile(UuidUtils.randomId(), ".webp")
            os = FileOutputStream(tempFile)
            bos = ByteArrayOutputStream()
            BitmapUtils.compress(stickerBitmap, bos, 100f)
            os.write(bos.toByteArray())
            os.flush()
            FileUtils.copy(FileWrapper.fromFile(tempFile), FileWrapper.fromFile(cloudFile))
            return cloudFile
        } catch (e: Throwable) {
            return null
        } finally {
            IoUtils.closeQuietly(inputStream)
            IoUtils.closeQuietly(webpStream)
            IoUtils.closeQuietly(os)
            // Only the intermediate file is deleted; cloudFile holds the copy that is returned.
            tempFile?.delete()
            IoUtils.closeQuietly(bos)
        }

    }

    /**
     * Blocks until the upload callback runs or the latch wait returns, then gives the "id" field
     * of the JSON response; for a body of {"id":"abc"} it returns "abc". A failure, an empty body,
     * JSON without "id", or no callback before the wait returns all give "".
     */
    @JvmStatic
    fun uploadBackground(bgUploadData: BgUploadData, token: String?): String {
        // 同步等待上传回调
        val latch = ThreadUtils.createLatch(1)
        val idHolder = ThreadUtils.ValueHolder<String>()
        val timeout = ServiceLocator.getService(AppConfig::class.java).requestTimeout()

        OnlineStickerApi.uploadBackground(bgUploadData, timeout, token, object : HttpCallback<Result?> {
            override fun onFailure(result: Result?) {
                idHolder.value = ""
                latch.countDown()
            }

            override fun onSuccess(result: Result?) {
                val content = result?.content
                var id: String? = null
                if (!TextUtils.isEmpty(content)) {
                    try {
                        val json = JSONObject(content!!)
                        id = json.getString("id")
                    } catch (e: Throwable) {
                        id = null
                    }
                }
                idHolder.value = id ?: ""
                latch.countDown()
            }
        })

        latch.await(timeout)
        // The holder is still unset if the wait returned before any callback, and the ?: turns
        // that into "".
        return idHolder.value ?: ""
    }

    /**
     * Runs without blocking and reports only through callback; a null callback drops every result.
     * A blank path or token is reported with the same code 4 and "no network" message as a missing
     * network.
     */
    @JvmStatic
    fun uploadFile(filePath: String?, token: String?, callback: ZipDownloader.DownloadCallback?) {
        Logger.log(TAG, "upload: $filePath")
        if (filePath.isNullOrBlank() || token.isNullOrBlank() ||
            !CategoryViewModel.isNetworkAvailable(AppContext.get())) {
            callback?.onError(4, "no network")
            return
        }
        val file = File(filePath)

        OnlinePackApi.createPackFromFile(file, token, ServiceLocator.getService(AppConfig::class.java).uploadParam(), object : HttpCallback<Result?> {
            override fun onSuccess(result: Result?) {
                Logger.log(TAG, "result:$result")
                var url: String? = null
                try {
                    // A null result throws on !!, and that is caught like bad JSON, leaving url
                    // null and sending the "url blank" error.
                    val content = result!!.content
                    url = JSONObject(content).getString("downloadUrl")
                } catch (e: Throwable) {
                }
                if (url == null || url.isBlank()) {
                    callback?.onError(400, "url blank")
                } else {
                    callback?.onDownloaded(url)
                }
            }

            override fun onFailure(result: Result?) {
                // Failures pass code 400 with a null message, unlike the "url blank" case that
                // shares the same code.
                callback?.onError(400, null)
            }
        })
    }

    /**
     * Blocks like uploadBackground and returns true only when onSuccess ran; the response body is
     * never examined.
     */
    @JvmStatic
    fun syncSticker(file: FileWrapper, stickerId: String): Boolean {
        // 同步等待上传回调
        val latch = ThreadUtils.createLatch(1)
        val success = ThreadUtils.ValueHolder<Boolean>()
        val timeout = ServiceLocator.getService(AppConfig::class.java).requestTimeout()

        OnlineStickerApi.uploadStickerFile(file.toFile(), stickerId, timeout, object : HttpCallback<Result?> {
            override fun onFailure(result: Result?) {
                success.value = false
                latch.countDown()
            }

            override fun onSuccess(result: Result?) {
                success.value = true
                latch.countDown()
            }
        })

        latch.await(timeout)
        // If no callback set the holder before the wait returned, the sync counts as failed.
        return success.value ?: false
    }
}
