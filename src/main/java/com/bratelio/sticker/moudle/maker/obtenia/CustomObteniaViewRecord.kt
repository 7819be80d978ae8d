/*
 * Records a WebView into an animated WebP. startRecord begins a capture loop that reposts itself
 * on the view and snapshots it to a bitmap about every 50 ms. The loop ends once the elapsed time
 * passes maxDuration or stopRecord is called. stopRecord then works on IO: it writes each frame as
 * a square WebP file, encodes those files into one animation with libwebp, and reports a result
 * code to the listener on Main. state moves 0 (idle) → 1 (recording) → 2 (encoding) → 3 (done),
 * and drops back to 0 on a short recording, no frames, or an exception.
 */
package com.bratelio.sticker.moudle.maker.obtenia

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.webkit.WebView
import androidx.core.view.drawToBitmap
import androidx.lifecycle.LifecycleCoroutineScope
import app.superman.config.ConfigProvider
import app.util.BitmapUtils
import app.util.UuidUtils
import app.util.ViewUtils
import app.util.WebpUtils
import app.util2.Logger
import com.google.webp.libwebp
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import app.AppContext

class CustomObteniaViewRecord(private val scope: LifecycleCoroutineScope?, private val webView: WebView) {
    companion object {
        const val ERROR_NOT_ENOUGH_TIME = 1
    }
    /**
     * The config value is truncated to Int and defaults to 512 when absent; it is read lazily on
     * first use.
     */
    private val exportSize by lazy { ConfigProvider.getLongOrNull("debug_obtenia_export_size")?.toInt() ?: 512 }
    /**
     * Each instance gets its own directory under the cache, and it is created only when stopRecord
     * encodes.
     */
    private val outputDir =
        File("${AppContext.getContext().cacheDir.absolutePath}/anim_text/cache_${UuidUtils.randomUuid()}")
    /**
     * Bitmaps stay in memory until encoding; startRecord clears the list.
     */
    private val frames = mutableListOf<Bitmap>()
    private val frameIntervalMs = 50L
    private var startTime = 0L
    /**
     * stopRecord takes lastFrameTime - startTime as both the animation duration and the value
     * checked against minDuration.
     */
    private var lastFrameTime = 0L

    val minDuration = 1 * 1000L
    val maxDuration = 1500L

    private var listener: RecordListener? = null
    var state: Int = 0
        @Synchronized get
        private set
    /**
     * Scales the whole bitmap into an exportSize square without keeping its aspect ratio, then
     * writes it as a quality 100 WebP file and returns the path. Any exception returns null, and
     * the caller then skips that frame.
     */
    private fun encodeFrame(
        bitmap: Bitmap?,
        tweakAlpha: Boolean
    ): String? {
        if (bitmap == null) return null
        try {
            val bit = tweakAlphaPixels(bitmap, tweakAlpha)
            val tmpBitmap = Bitmap.createBitmap(exportSize, exportSize, Bitmap.Config.ARGB_8888)
            Canvas(tmpBitmap).drawBitmap(
                bit, Rect(0, 0, bit.width, bit.height),
                Rect(0, 0, exportSize, exportSize), null
            )
            val file = File(outputDir, "${UuidUtils.randomId()}.webp")
            file.outputStream().use { tmpBitmap.compress(Bitmap.CompressFormat.WEBP, 100, it) }
            // When tweakAlpha is false, bit is the caller's frame itself, so that frame is
            // recycled here.
            BitmapUtils.recycleAll(bit)
            return file.absolutePath
        } catch (e: Exception) {
        }
        return null
    }
    init {
        BitmapUtils.initWebp()
    }

    // Changes the alpha of the first non-transparent pixel slightly
    private fun tweakAlphaPixels(
        bitmap: Bitmap,
        tweakAlpha: Boolean
    ): Bitmap {
        if (!tweakAlpha) return bitmap
        val width = bitmap.width
        val height = bitmap.height
        val pixels = IntArray(width * height)
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height)
        // Pixels are scanned in row-major order, and only the first pixel with nonzero alpha
        // changes, by one step toward the middle: alpha 255 becomes 254 and alpha 1 becomes 2,
        // while RGB is kept.
        for (i in pixels.indices) {
            val pixels1 = pixels[i] shr 24 and 0xff
            if (pixels1 != 0) {
                pixels[i] =
                    ((if (pixels1 > 127) pixels1 - 1 else pixels1 + 1) shl 24) or (pixels[i] and 0x00ffffff)
                break
            }
        }
        val newBit = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        newBit.setPixels(pixels, 0, width, 0, 0, width, height)
        // The input is recycled, so callers must use only the returned bitmap.
        BitmapUtils.recycleAll(bitmap)
        return newBit
    }

    @Synchronized
    private fun captureFrame() {
        // Once stopRecord or reset changes state, the next posted call ends the loop.
        if (state != 1) {
            return
        }
        // Progress is elapsed/1500, so 750 ms reports 0.5; the final tick can report slightly
        // above 1.
        val currentTimeMillis = System.currentTimeMillis() - startTime
        (scope ?: MainScope()).launch(Dispatchers.Main) {
            listener?.onProgress(currentTimeMillis * 1.0f / maxDuration)
        }
        if (currentTimeMillis > maxDuration) {
            stopRecord()
            return
        }
        // An invalid context ends the loop without calling stopRecord, so state stays 1.
        if (ViewUtils.isContextInvalid(webView.context)) {
            return
        }
        val startTs = System.currentTimeMillis()
        lastFrameTime = System.currentTimeMillis()
        frames.add(webView.drawToBitmap())
        // The drawing time is subtracted from the interval, with a floor of 10 ms: a 30 ms draw
        // schedules the next capture in 20 ms, and a 45 ms draw in 10 ms.
        val nextTime = frameIntervalMs - (System.currentTimeMillis() - startTs)
        val max = Math.max(nextTime, 10L)
        Logger.debug("ObteniaRecord", "next time : $max")
        webView.postDelayed({
            captureFrame()
        }, max)
    }

    @Synchronized
    fun reset() {
        // If this is called while recording, the capture loop stops at its next tick.
        state = 0
    }

    @Synchronized
    fun startRecord() {
        if (state != 0) {
            return
        }
        state = 1
        startTime = System.currentTimeMillis()
        // The first captureFrame call overwrites this value right away.
        lastFrameTime = System.currentTimeMillis() + 1
        frames.clear()
        (scope ?: MainScope()).launch {
            listener?.onStart()
        }
        captureFrame()
    }

    @Synchronized
    fun stopRecord() {
        if (state != 1) {
            return
        }
        state = 2
        val size = exportSize
        (scope ?: MainScope()).launch(Dispatchers.IO) {
            // For example, 1200 ms passes the check, while 800 ms reports ERROR_NOT_ENOUGH_TIME.
            val duration = lastFrameTime - startTime
            if (duration < minDuration) {
                launch(Dispatchers.Main) {
                    listener?.onComplete(ERROR_NOT_ENOUGH_TIME, null)
                }
                state = 0
                return@launch
            }
            try {
                if (!outputDir.exists()) {
                    outputDir.mkdirs()
                }
                state = 2
                val cachePath = mutableListOf<String>()
                // f stays true only until the first successful encode, so only that frame gets the
                // alpha tweak.
                var f = true
                frames.forEach { f1 ->
                    val encodeFrame = encodeFrame(f1, f)
                    if (encodeFrame != null) {
                        cachePath.add(encodeFrame)
                        f = false
                    }
                }
                val e = object : libwebp.Callback {
                    override fun onError(arg: Int) {
                    }

                    override fun onFinished() {
                    }

                    override fun onProcess(arg1: Int, arg2: Int) {
                    }

                    override fun onStart() {
                    }
                }
                val array = cachePath.toTypedArray()
                if (array.isEmpty()) {
                    launch(Dispatchers.Main) {
                        listener?.onComplete(2, null)
                    }
                    state = 0
                    return@launch
                }
                // It gets the frame paths, the total duration in ms, the size and quality 100; the
                // callback does nothing.
                var bs = libwebp.WebPEncodeAnim(array, duration.toInt(), size, size, 100f, e)
                bs = WebpUtils.scaleAnimWebpSized(outputDir.absolutePath, bs, null, size, size, e)
                // Only the frame files are deleted; outputDir itself remains.
                cachePath.forEach { File(it).delete() }
                launch(Dispatchers.Main) {
                    listener?.onComplete(0, bs)
                }
                // 回收
                frames.forEach {
                    try {
                        it.recycle()
                    } catch (ex: Exception) {
                    }
                }
                // startRecord runs only from state 0, so reset must be called before recording
                // again.
                state = 3
            } catch (e: Exception) {
                e.printStackTrace()
                launch(Dispatchers.Main) {
                    listener?.onComplete(3, null)
                }
                state = 0
            }
        }
    }

    fun setListener(listener: RecordListener) {
        this.listener = listener
    }
    interface RecordListener {
        fun onStart()
        fun onProgress(value: Float)
        /**
         * 0 success
         * 1 没有达到录制时间
         * 2 没有可用的帧
         * 3 编码失败
         */
        fun onComplete(result: Int, data: ByteArray?)
    }

}
